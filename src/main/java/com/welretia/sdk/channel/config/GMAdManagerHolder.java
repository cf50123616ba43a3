/*
 * Static entry points for TTMediationAdSdk: one logs the app id and name and initializes the SDK
 * with them, the other prepares Unity banners.
 */
package com.welretia.sdk.channel.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.TTMediationAdSdk;

public class GMAdManagerHolder {
    private static final String TAG = "GMAdManagerHolder";

    public static void init(Context context, String appId, String appName) {
        Log.d(TAG, "init appId=" + appId + ", appName=" + appName);
        TTMediationAdSdk.initialize(context, appId, appName);
    }

    //Banner 以宿主 Activity 为容器
    public static void initUnitySdkBanner(Context context) {
        // The context must be an Activity, since any other Context fails the cast with
        // ClassCastException.
        TTMediationAdSdk.initUnityForBanner((Activity) context);
    }
}
