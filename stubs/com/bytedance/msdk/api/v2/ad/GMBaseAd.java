// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public abstract class GMBaseAd {
    protected final Activity activity;
    protected final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // A loaded full-screen ad is ready until it is shown or destroyed.
    protected boolean ready;

    protected GMBaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    // A load succeeds unless the ad unit id is empty; the answer comes later on the main looper.
    protected void load(Runnable loaded, Consumer<AdError> failed) {
        handler.post(adUnitId == null || adUnitId.isEmpty()
                ? () -> failed.accept(new AdError(-1, "empty ad unit id")) : loaded);
    }

    // A solid-coloured view measured at widthDp x heightDp; shown runs when it first reaches a window, clicked on a tap.
    protected static View placeholder(Context context, int widthDp, int heightDp, Runnable shown, Runnable clicked) {
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.round(widthDp * density);
        int h = Math.round(heightDp * density);
        View view = new View(context) {
            private boolean seen;

            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!seen) {
                    seen = true;
                    shown.run();
                }
            }
        };
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> clicked.run());
        return view;
    }

    public List<String> getAdLoadInfoList() {
        return Collections.emptyList();
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.emptyList();
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    // Pending load answers are dropped; the ad is no longer ready.
    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
