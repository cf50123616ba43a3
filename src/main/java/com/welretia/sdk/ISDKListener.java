package com.welretia.sdk;

/**
 * What the SDK reports back to the game.
 */
public interface ISDKListener {

    void onInitialized();

    void onInitializeFailed(String msg);

    /**
     * Failures carry only a message; onPaid also gets the price.
     */
    void onLogin(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaid(PayResult payResult, double price);

    void onPayFailed(String msg);
}
