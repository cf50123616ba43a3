/*
 * Returns the Settings.Secure ANDROID_ID string, read through the context's content resolver.
 */
package com.welretia.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
