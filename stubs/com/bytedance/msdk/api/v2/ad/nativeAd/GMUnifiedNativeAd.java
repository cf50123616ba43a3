// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    // slot.getAdCount() express ads of the slot's width; a height of 0 means half the width.
    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        load(() -> {
            int w = slot.getImageWidth();
            int h = slot.getImageHeight() > 0 ? slot.getImageHeight() : w / 2;
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                GMNativeAd ad = new GMNativeAd(adUnitId, w, h);
                ad.expressView = placeholder(activity, w, h, ad::shown, ad::clicked);
                ads.add(ad);
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFail);
    }
}
