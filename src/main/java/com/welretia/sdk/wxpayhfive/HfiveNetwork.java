/*
 * Fetches an H5 payment link with a GET request to a fixed base URL plus the caller's query
 * string, and passes the reply to a HfiveListener. Context, listener and request queue are static,
 * so every call shares them. A newer call replaces the listener, so a reply to an earlier request
 * is delivered to the latest listener. Volley delivers both callbacks on the main thread.
 */
package com.welretia.sdk.wxpayhfive;

import android.content.Context;
import android.util.Log;

import com.android.volley.RedirectError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class HfiveNetwork{
    static Context m_context;
    static HfiveListener m_listener;
    static RequestQueue requestQueue;
    /**
     * The parameter is appended right after "?", so it must already be an encoded query such as
     * "a=1&b=2".
     */
    static String murl = "https://h5.paylink.example/h5.html?";

    private static class HfiveHolder{
          private static final HfiveNetwork sIntance = new HfiveNetwork();
    }
   
    /**
     * Holder idiom: the instance is created when the holder class first initialises, on the first
     * call.
     */
    public static HfiveNetwork getInstance(){

        return HfiveHolder.sIntance;

    }

    public void GetHviePayLink(Context context, String data, HfiveListener listener){
        m_context = context;
        m_listener = listener;
        CreatHttps(data);
    }

    private void CreatHttps(String param) {
        String url = murl + param;
        if (requestQueue == null) {
            // Created once from the application context and reused for later requests.
            requestQueue = Volley.newRequestQueue(m_context.getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String url) {
                Log.d("H5Pay", url);
                if(url.startsWith("https")){
                    m_listener.Response(url);
                }else{
                    m_listener.Failure(url);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("H5Pay", error.toString());
                m_listener.Failure(error.toString());
            }
        }

        );
        // Each attempt may wait 50000 ms. A redirect returns normally, so Volley tries the request
        // again, up to the count returned below.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // only a redirect is followed; any other error goes to the failure listener
                if (!(error instanceof RedirectError)) {
                    throw error;
                }
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

}
