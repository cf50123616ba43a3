/*
 * Each method wraps LoginHttp.request with its own path and form and turns the generic Response
 * and Failure into the matching SmrzListener pair. It therefore shares LoginHttp's queue,
 * SERVER_URL and the rule that only code 0 succeeds.
 */
package com.welretia.accountHttp;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Real-name, recharge, play behaviour and server time requests to the account server.
 */
public class SmrzHttp {

    private static final SmrzHttp sInstance = new SmrzHttp();

    public static SmrzHttp getInstance() {
        return sInstance;
    }

    /**
     * The check's reply reaches Response as JSON text, and any failure reaches Failure.
     */
    public void StartSmrzHttp(Activity activity, String APPID, String Userid, String Name, String Idcard, final SmrzListener listener) {
        LoginHttp.getInstance().request(activity, "/smrz/check",
                LoginHttp.form("appId", APPID, "user_id", Userid, "name", Name, "id_number", Idcard), new AccountListener() {
                    @Override
                    public void Response(JSONObject message) {
                        listener.Response(message.toString());
                    }

                    @Override
                    public void Failure(String message) {
                        listener.Failure(message);
                    }
                });
    }

    /**
     * Unlike the check, a submission's success passes the parsed JSON to Subsuccess.
     */
    public void SubUsermessage(Activity activity, String APPID, String Token, String Name, String Idcard, final SmrzListener listener) {
        LoginHttp.getInstance().request(activity, "/smrz/submit",
                LoginHttp.form("appId", APPID, "token", Token, "name", Name, "id_number", Idcard), new AccountListener() {
                    @Override
                    public void Response(JSONObject message) {
                        listener.Subsuccess(message);
                    }

                    @Override
                    public void Failure(String message) {
                        listener.SubFailed(message);
                    }
                });
    }

    /**
     * The amount is sent as the given text, and the reply goes to SubAmountResponse or
     * SubAmountFailed.
     */
    public void SubRechargeAmount(Activity activity, String APPID, String Token, String Amount, final SmrzListener listener) {
        LoginHttp.getInstance().request(activity, "/pay/recharge",
                LoginHttp.form("appId", APPID, "token", Token, "amount", Amount), new AccountListener() {
                    @Override
                    public void Response(JSONObject message) {
                        listener.SubAmountResponse(message);
                    }

                    @Override
                    public void Failure(String message) {
                        listener.SubAmountFailed(message);
                    }
                });
    }

    /**
     * bt 1: the user goes online, 0: offline.
     */
    public void SubUserBehavior(Activity activity, String APPID, int bt, String user_id, String pi) {
        // No listener takes the outcome; it only reaches the log, and only while LogManager
        // logging is on, so callers learn nothing of a failure.
        LoginHttp.getInstance().request(activity, "/user/behavior",
                LoginHttp.form("appId", APPID, "bt", String.valueOf(bt), "user_id", user_id, "pi", pi), new AccountListener() {
                    @Override
                    public void Response(JSONObject message) {
                        LogManager.d("行为上报成功 " + message);
                    }

                    @Override
                    public void Failure(String message) {
                        LogManager.d("行为上报失败 " + message);
                    }
                });
    }

    public void getTimestamp(Activity activity, final SmrzListener.GetTimestampListener listener) {
        // A null form makes request use GET with no body.
        LoginHttp.getInstance().request(activity, "/time", null, new AccountListener() {
            @Override
            public void Response(JSONObject message) {
                listener.Response(message);
            }

            @Override
            public void Failure(String message) {
                listener.Failure(message);
            }
        });
    }
}
