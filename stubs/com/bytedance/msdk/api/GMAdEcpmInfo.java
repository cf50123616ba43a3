// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api;

public interface GMAdEcpmInfo {
    int getAdNetworkPlatformId();

    String getAdNetworkRitId();

    int getReqBiddingType();

    String getPreEcpm();

    String getLevelTag();

    String getErrorMsg();
}
