/*
 * The game screen builds fixed test params and lets each extra of its starting intent override or
 * add to them. It then initialises the SDK with itself as the listener and starts login at once.
 * Each SDK answer is printed and appended to an on-screen TextView. Pause, resume and destroy are
 * forwarded to the SDK, so the activity callbacks registered there follow this screen's life.
 */
package com.welretia.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welretia.sdk.ISDKListener;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.WelretiaSDK;

/**
 * A game's part: builds the SDK's params, starts it, logs in and shows what the SDK answers.
 * Every string extra of the starting intent (SERVER_URL, H5_PAY_URL, TestMode, ...) sets a param too.
 */
public class GameActivity extends Activity implements ISDKListener {

    /**
     * Created in onCreate before init, so every later SDK answer has a view to append to.
     */
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);
        SDKParams params = new SDKParams()
                .put("TestMode", "true")
                .put("OpenLog", "true")
                .put("UserAgreement", "true")
                .put("AT_APPID", "10086")
                .put("APP_ID", "10086")
                .put("CSJ_GROMORE_AD_APPID", "5100001")
                .put("CSJ_GROMORE_AD_APPNAME", "示例游戏")
                .put("CSJ_GROMORE_AD_BANNER", "948000001")
                .put("CSJ_GROMORE_AD_INTERATION", "948000002")
                .put("CSJ_GROMORE_AD_VIDEO", "948000003");
        // Extras are copied after the defaults, so an extra with the same name replaces the
        // default; Bundle.getString gives null for a non-string extra, and that null is stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.getString(key));
            }
        }
        // Must come before login, because login calls the user plugin that init creates.
        WelretiaSDK.getInstance().init(this, params, this);
        WelretiaSDK.getInstance().login();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelretiaSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelretiaSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK's callbacks are told before the activity's own teardown runs.
        WelretiaSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Each answer appears both in the console output and on screen.
     */
    private void show(String text) {
        System.out.println("[game] " + text);
        screen.append(text + "\n");
    }

    @Override
    public void onInitialized() {
        show("SDK initialised");
    }

    @Override
    public void onInitializeFailed(String msg) {
        show("SDK failed: " + msg);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        show("logged in: " + userInfo);
    }

    @Override
    public void onLoginFailed(String msg) {
        show("login failed: " + msg);
    }

    @Override
    public void onPaid(PayResult payResult, double price) {
        show("paid " + price + ": " + payResult);
    }

    @Override
    public void onPayFailed(String msg) {
        show("pay failed: " + msg);
    }
}
