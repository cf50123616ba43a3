// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;

public class GMNativeAd {
    private final String ritId;
    private final float widthDp;
    private final float heightDp;
    View expressView;
    private GMNativeExpressAdListener listener;
    private TTDislikeCallback dislikeCallback;
    private TTVideoListener videoListener;

    GMNativeAd(String ritId, float widthDp, float heightDp) {
        this.ritId = ritId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    void shown() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    void clicked() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        dislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TTVideoListener listener) {
        videoListener = listener;
    }

    public void render() {
        // Always succeeds at once with the stored size; the real SDK renders asynchronously and
        // can report a render failure.
        listener.onRenderSuccess(widthDp, heightDp);
    }

    public View getExpressView() {
        return expressView;
    }
}
