/*
 * Helpers for the splash screen: boolean flags in the private "welretia_splash" preferences,
 * dp-to-pixel conversion, an orientation check and detaching a view.
 */
package com.welretia.sdk.channel.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class Utils {
    /**
     * This stays null until initPreferences runs, and reading or writing before then throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        preferences = context.getSharedPreferences("welretia_splash", Context.MODE_PRIVATE);
    }

    public static boolean readPreferences(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public static void writePreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // true: 横屏
    public static boolean isScreenLandscapeOrPortrait(Context context) {
        // Any other orientation value, portrait or undefined, returns false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
