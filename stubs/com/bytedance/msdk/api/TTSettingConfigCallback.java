// Stand-in for the ad service's SDK.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
