// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onRefuse();

    void onCancel();
}
