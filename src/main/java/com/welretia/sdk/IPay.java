/*
 * A payment channel; WelretiaSDK.init can load one by the class name in PAY_PLUGIN, given a
 * constructor that takes an Activity.
 */
package com.welretia.sdk;

public interface IPay {

    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);
}
