/*
 * An eagerly created singleton whose event method only logs the name and the map's toString at
 * info level; it sends nothing anywhere.
 */
package com.welretia.sdk.plugin;

import android.util.Log;

import java.util.Map;

public class WelretiaAnalytics {
    private static final String TAG = "WelretiaAnalytics";
    private static final WelretiaAnalytics instance = new WelretiaAnalytics();

    private WelretiaAnalytics() {
    }

    public static WelretiaAnalytics getInstance() {
        return instance;
    }

    public void event(String name, Map<String, Object> data) {
        Log.i(TAG, "event: " + name + " " + data);
    }
}
