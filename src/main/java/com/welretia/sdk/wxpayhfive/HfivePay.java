/*
 * A singleton for WeChat H5 payment. It builds a percent-encoded query and asks HfiveNetwork for
 * the payment link, then opens a given link in a browser.
 */
package com.welretia.sdk.wxpayhfive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welretia.sdk.WelretiaSDK;

/**
 * WeChat H5 pay: asks the pay-link server for the payment page and opens it in the browser.
 */
public class HfivePay {

    private static final HfivePay sInstance = new HfivePay();

    public static HfivePay getInstance() {
        return sInstance;
    }

    public void getHviePayLink(Activity activity, String appId, String productId, String deviceId, String cpOrderId,
                               HfiveListener listener) {
        // H5_PAY_URL replaces the static HfiveNetwork.murl only when it is set. Otherwise the
        // previous value stays, including one set by an earlier call.
        String h5Url = WelretiaSDK.getInstance().getSDKParams().getString("H5_PAY_URL");
        if (h5Url != null) {
            HfiveNetwork.murl = h5Url;
        }
        // Each value is percent-encoded, so "a b&c" is sent as "a%20b%26c".
        String data = "appId=" + Uri.encode(appId) + "&productId=" + Uri.encode(productId) + "&deviceId="
                + Uri.encode(deviceId) + "&orderId=" + Uri.encode(cpOrderId);
        HfiveNetwork.getInstance().GetHviePayLink(activity, data, listener);
    }

    public void HfivePayfor(Activity activity, String url, HfiveListener.CheckPayListener listener) {
        // startActivity throws ActivityNotFoundException when no app can view the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Response is called right after the browser is started, not when the payment ends.
        listener.Response();
    }
}
