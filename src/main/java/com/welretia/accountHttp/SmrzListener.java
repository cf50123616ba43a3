/*
 * Callbacks for real-name checks, identity submission and recharge amounts, each as a failure and
 * success pair, with a nested listener for the server time request.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface SmrzListener {

    void CheckFailed(String reason);

    void Checksuccess(JSONObject message);

    void Failure(String reason);

    void Response(String body);

    void SubFailed(String reason);

    void Subsuccess(JSONObject body);

    void SubAmountFailed(String reason);

    void SubAmountResponse(JSONObject body);

    interface GetTimestampListener {

        void Response(JSONObject message);

        void Failure(String message);
    }
}
