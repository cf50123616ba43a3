/*
 * Answer of an account request: Response with the parsed JSON on success, Failure with a message
 * otherwise.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface AccountListener {

    void Response(JSONObject message);

    void Failure(String message);
}
