/*
 * Wraps the SDK logger under the ATLog tag: d logs only while OpenLog is true, while e and v
 * always log, v at debug level.
 */
package com.welretia.account;

import com.welretia.sdk.log.Log;

public class ATLog {
    static String TAG = "ATLog";
    static Boolean OpenLog = false;
    public static void OpenLog(Boolean Switch){
        OpenLog = Switch;
    }

    public static void d(String Message){
        // OpenLog is a boxed Boolean, so after OpenLog(null) this check throws on unboxing.
        if (OpenLog){
            Log.d(TAG,Message);
        }
    }

    public static void e(String Message){
        Log.e(TAG,Message);
    }

    public static void v(String Message){
        Log.d(TAG,Message);
    }
}
