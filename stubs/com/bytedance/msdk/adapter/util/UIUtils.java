// Stand-in for the ad service's SDK.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils {
    // in px
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
