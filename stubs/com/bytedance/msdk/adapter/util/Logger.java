// Stand-in for the ad service's SDK.
package com.bytedance.msdk.adapter.util;

public class Logger {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
