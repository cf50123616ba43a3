package com.welretia.accountHttp;

import org.json.JSONObject;

public interface MTimerListener {

    void SubTimeFailed(String message);

    /**
     * PlayTimeOut gets the server's JSON; the others get a message text.
     */
    void PlayTimeOut(JSONObject data);

    void CheckFiled(String message);

    void PlayLimitTime(String message);
}
