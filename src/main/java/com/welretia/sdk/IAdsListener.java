/*
 * One callback, told when an ad is complete.
 */
package com.welretia.sdk;

public interface IAdsListener {

    void onAdsComplete();
}
