/*
 * Process-wide switch for debug logs under the ATHttp tag; d prints only after OpenLog(true).
 */
package com.welretia.accountHttp;

import android.util.Log;

public class LogManager {

    static Boolean OpenLog = false;

    public static void OpenLog(Boolean Switch) {
        OpenLog = Switch;
    }

    static void d(String Message) {
        if (OpenLog) {
            Log.d("ATHttp", Message);
        }
    }
}
