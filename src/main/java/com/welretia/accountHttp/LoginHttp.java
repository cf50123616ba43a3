/*
 * Every account call builds a form with form and passes it to request. request drops null values,
 * puts SERVER_URL from the SDK's params before the path and queues a Volley string request on one
 * shared queue. A reply whose JSON code is 0 goes to Response; any other code, unparsable text or
 * a network error goes to Failure. The bind, check and password calls wrap request with adapters
 * that map those two outcomes onto ForgetPwListener methods.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.utils.GUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's client. Requests go to the SDK param SERVER_URL; answers come on the main thread.
 */
public class LoginHttp {

    /**
     * The single instance whose queue SmrzHttp and WelretiaSDK.newOrder also use through request.
     */
    private static final LoginHttp sInstance = new LoginHttp();
    private RequestQueue mQueue;

    public static LoginHttp getInstance() {
        return sInstance;
    }

    public void FastLoginHttp(Activity activity, String APPID, AccountListener listener) {
        // The form carries the device id from GUtils instead of an account and password.
        request(activity, "/user/fast_login", form("appId", APPID, "deviceId", GUtils.getDeviceID(activity)), listener);
    }

    public void commonLoginHttp(Activity activity, String APPID, String UserName, String Pwd, AccountListener listener) {
        request(activity, "/user/login", form("appId", APPID, "account", UserName, "password", Pwd), listener);
    }

    public void registerAndLoginHttp(Activity activity, String APPID, String UserName, String Pwd, AccountListener listener) {
        request(activity, "/user/register", form("appId", APPID, "account", UserName, "password", Pwd), listener);
    }

    public void PhLoginHttp(Activity activity, String APPID, String PhoneNum, AccountListener listener) {
        request(activity, "/user/phone_login", form("appId", APPID, "phone", PhoneNum), listener);
    }

    public void BindPhoneNumber(Activity activity, String APPID, String user_id, String Phone, final ForgetPwListener listener) {
        request(activity, "/user/bind_phone", form("appId", APPID, "user_id", user_id, "phone", Phone), new AccountListener() {
            @Override
            public void Response(JSONObject message) {
                // The whole reply is passed on as JSON text.
                listener.BindSuccess(message.toString());
            }

            @Override
            public void Failure(String message) {
                listener.BindFailed(message);
            }
        });
    }

    public void CheckHaveBind(Activity activity, String APPID, String accountId, final ForgetPwListener listener) {
        request(activity, "/user/check_bind", form("appId", APPID, "account", accountId), new AccountListener() {
            @Override
            public void Response(JSONObject message) {
                // A success is reported as HaveBindPhone with the reply's phone field, or an empty
                // string if it is absent; any failure, a non-zero code included, becomes
                // NotBindPhone.
                listener.HaveBindPhone(message.optString("phone"));
            }

            @Override
            public void Failure(String message) {
                listener.NotBindPhone(message);
            }
        });
    }

    public void UpdatePw(Activity activity, String APPID, String accountId, String Pw, final ForgetPwListener listener) {
        request(activity, "/user/update_password", form("appId", APPID, "account", accountId, "password", Pw), new AccountListener() {
            @Override
            public void Response(JSONObject message) {
                listener.UpdatePwSuccess(message.toString());
            }

            @Override
            public void Failure(String message) {
                listener.UpdatePwFailed(message);
            }
        });
    }

    /**
     * Pairs the arguments as key, value, key, value, so form("appId", "1", "phone", null) gives
     * appId=1 and phone=null. An odd count throws ArrayIndexOutOfBoundsException, and a repeated
     * key keeps its last value.
     */
    public static Map<String, String> form(String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /**
     * POSTs the form (GET when it is null) and answers the JSON whose code is 0, else its msg.
     */
    public void request(Context context, String path, Map<String, String> params, final AccountListener listener) {
        // Created on first use from the application context, so the queue keeps that context
        // rather than the calling activity.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Only non-null values are copied, so an unset field such as a null extension is left out
        // of the body.
        final Map<String, String> body = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Needs init to have run, or getSDKParams is null and this throws; without SERVER_URL the
        // text begins with null.
        String url = WelretiaSDK.getInstance().getSDKParams().getString("SERVER_URL") + path;
        LogManager.d("请求 " + url + " " + body);
        // A null map selects GET, as getTimestamp uses it; an empty but non-null map still POSTs.
        StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogManager.d("返回 " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing code counts as 1, so only an explicit 0 succeeds. For
                            // example, code 2 with msg x gives Failure("x"), and a reply without
                            // msg passes its raw text.
                            if (json.optInt("code", 1) == 0) {
                                listener.Response(json);
                            } else {
                                listener.Failure(json.optString("msg", response));
                            }
                        } catch (JSONException e) {
                            listener.Failure(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogManager.d("请求失败 " + error);
                        // Failure receives the error's text form, not a server message.
                        listener.Failure(String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
        // Ten-second timeout and zero retries, so each request, register included, is sent at most
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        mQueue.add(request);
    }
}
