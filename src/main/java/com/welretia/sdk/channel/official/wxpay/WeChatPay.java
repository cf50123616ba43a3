/*
 * A pay channel that initializes the WeChat SDK with the Welretia SDK params when it is
 * constructed and passes each payment on to it.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.WelretiaSDK;

/**
 * The WeChat pay channel, chosen with the SDK param PAY_PLUGIN.
 */
public class WeChatPay implements IPay {

    public WeChatPay(Activity activity) {
        WeChatSDK.getInstance().initSDK(activity, WelretiaSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(PayParams payParams) {
        WeChatSDK.getInstance().pay(payParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // The match is exact and case-sensitive, so only "pay" is supported; a null name throws
        // NullPointerException.
        return methodName.equals("pay");
    }
}
