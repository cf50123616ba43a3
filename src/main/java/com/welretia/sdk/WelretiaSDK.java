/*
 * Lazily created singleton that holds the current activity, params and game listener. init
 * replaces all three, clears the activity callbacks and creates the login plugin and a pay plugin,
 * then starts the ad SDK. login, exit and pay delegate to those plugins, and lifecycle calls go to
 * every registered callback. The onChannel, onPaid and onPayFailed methods pass results to the
 * game's listener, and newOrder asks the server through LoginHttp.
 */
package com.welretia.sdk;

import android.app.Activity;

import com.welretia.account.AccountManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.sdk.channel.csjMob.ad.AdSDK;
import com.welretia.sdk.channel.official.WelretiaOfficialLogin;
import com.welretia.sdk.channel.official.WelretiaOfficialPay;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's start: the game calls init, then login, pay and exit, and forwards its lifecycle.
 */
public class WelretiaSDK {

    private static final LogUtil logUtil = LogUtil.of("WelretiaSDK", "核心");
    private static WelretiaSDK instance;

    private Activity activity;
    private SDKParams sdkParams;
    private ISDKListener listener;
    private WelretiaUserAdapter userPlugin;
    private IPay payPlugin;
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();

    private WelretiaSDK() {
    }

    public static WelretiaSDK getInstance() {
        if (instance == null) {
            instance = new WelretiaSDK();
        }
        return instance;
    }

    public void init(Activity activity, SDKParams params, ISDKListener listener) {
        this.activity = activity;
        this.sdkParams = params;
        this.listener = listener;
        // Callbacks added before this init are dropped, so they must be registered after it.
        activityCallbacks.clear();
        // Login always uses WelretiaOfficialLogin; only payment can be replaced through
        // PAY_PLUGIN.
        userPlugin = new WelretiaOfficialLogin(activity);
        String payClass = params.getString("PAY_PLUGIN");
        try {
            // Without PAY_PLUGIN the official pay plugin is used; otherwise the named class needs
            // a constructor taking an Activity and must implement IPay. A missing class or a
            // non-IPay class reports an init failure through the listener set above and leaves
            // payPlugin as it was, null after a first init.
            payPlugin = payClass == null ? new WelretiaOfficialPay(activity)
                    : (IPay) Class.forName(payClass).getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException | ClassCastException e) {
            logUtil.exception("PAY_PLUGIN " + payClass, e);
            onChannelInitializeFailed("支付插件加载失败: " + payClass);
        }
        // Runs even after a pay plugin failure, with the same params.
        AdSDK.getInstance().initSDK(activity, params);
    }

    public void login() {
        userPlugin.login();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void pay(PayParams payParams) {
        // WelretiaOfficialPay checks the payer's limit itself; a PAY_PLUGIN channel is checked here, which also
        // sets the amount that AccountManager.SubAmount records once it is paid
        if (!(payPlugin instanceof WelretiaOfficialPay) && !AccountManager.getInstance().CheckPayMentAmount(
                (int) Math.ceil(Double.parseDouble(payParams.getPrice()) * payParams.getBuyNum()))) {
            // A refused amount reaches the game as a pay failure, and the plugin is not called.
            onPayFailed("支付失败");
            return;
        }
        payPlugin.pay(payParams);
    }

    /**
     * Callbacks are notified in the order they were added; one added twice is called twice.
     */
    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    /**
     * Null before the first init; LoginHttp.request reads SERVER_URL through this.
     */
    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppID() {
        return sdkParams.getString("APP_ID");
    }

    /**
     * Uses the activity from the latest init; runOnUiThread runs the task at once when already on
     * the UI thread, else posts it.
     */
    public void runOnMainThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * These relays call the game's listener on the caller's thread, with no switch to the main
     * thread.
     */
    public void onChannelInitialized() {
        listener.onInitialized();
    }

    public void onChannelInitializeFailed(String msg) {
        listener.onInitializeFailed(msg);
    }

    public void onChannelLogin(UserInfo userInfo) {
        listener.onLogin(userInfo);
    }

    public void onChannelLoginFailed(String msg) {
        listener.onLoginFailed(msg);
    }

    public void onPaid(PayResult payResult, double price) {
        listener.onPaid(payResult, price);
    }

    public void onPayFailed(String msg) {
        listener.onPayFailed(msg);
    }

    /**
     * Asks the order server for the channel's order of this payment.
     */
    public void newOrder(PayParams payParams, final INewOrderListener newOrderListener) {
        // Null values such as an unset extension are left out by request; buyNum is sent as text.
        LoginHttp.getInstance().request(activity, "/order/new", LoginHttp.form("appId", getAppID(),
                "productId", payParams.getProductId(), "productName", payParams.getProductName(),
                "price", payParams.getPrice(), "buyNum", String.valueOf(payParams.getBuyNum()),
                "cpOrderId", payParams.getCpOrderId(), "extension", payParams.getExtension()), new AccountListener() {
            @Override
            public void Response(JSONObject message) {
                try {
                    // The reply must carry a string extension field; if it is absent, getString
                    // throws and the parse error message is reported.
                    newOrderListener.onSuccess(new NewOrderData(message.getString("extension")));
                } catch (JSONException e) {
                    newOrderListener.onFailure("订单数据解析错误");
                }
            }

            @Override
            public void Failure(String message) {
                newOrderListener.onFailure(message);
            }
        });
    }
}
