// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TTMediationAdSdk {
    private static final Set<TTSettingConfigCallback> configCallbacks = new LinkedHashSet<>();
    private static boolean configLoaded;
    private static Activity bannerHost;

    // The config is fetched: it arrives on the main looper 300 ms later; the callbacks waiting for it run then.
    public static void initialize(Context context, String appId, String appName) {
        // The context, app id and app name are ignored here; the real SDK uses them to fetch the
        // app's config over the network.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (configLoaded) {
                return;
            }
            configLoaded = true;
            for (TTSettingConfigCallback callback : new ArrayList<>(configCallbacks)) {
                callback.configLoad();
            }
        }, 300);
    }

    public static void initUnityForBanner(Activity activity) {
        bannerHost = activity;
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        configCallbacks.add(callback);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        configCallbacks.remove(callback);
    }
}
