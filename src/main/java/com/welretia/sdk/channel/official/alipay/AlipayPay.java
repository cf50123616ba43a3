/*
 * Starts an Alipay payment for an order and reports the result to WelretiaSDK. pay stores the
 * PayParams under its cp order id, asks WelretiaSDK to create a server order, and on success runs
 * PayTask.payV2 on a new thread with the order string from the order's extension. The raw result
 * map is posted to mHandler, which parses it, finds the stored PayParams by the out_trade_no
 * Alipay returns, and calls onPaid or onPayFailed. The map is shared between pay and the handler,
 * and an entry is removed only when the server order fails or after onPaid.
 */
package com.welretia.sdk.channel.official.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.util.HashMap;
import java.util.Map;

public class AlipayPay implements IPay {
    /**
     * Tags the result message posted by the pay thread; handleMessage ignores any other what
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    public static final LogUtil logUtil = LogUtil.of("支付宝","支付");
    /**
     * Pending orders keyed by cp order id; the handler looks them up by Alipay's out_trade_no, so
     * a payment is only credited when the two are equal.
     */
    private Map<String, PayParams> payParamsMap = new HashMap<>();
    private Activity context;

    public AlipayPay(Activity context) {
        logUtil.progress("new AlipayPay");
        this.context = context;
        SDKParams sdkParams = WelretiaSDK.getInstance().getSDKParams();
        // Read once at construction; EnvUtils.setEnv sets the Alipay SDK environment for every
        // later PayTask.
        if (sdkParams.getBoolean("AlipaySandbox")){
            logUtil.parameter("启用AlipaySandbox环境");
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    @Override
    public void pay(final PayParams payParams) {
        // Overwrites any extension the caller set, so newOrder always sends this marker.
        payParams.setExtension("{\"other\":\"alipay\"}");
        // Stored before newOrder so the handler can find it later; a second pay with the same cp
        // order id replaces the first entry.
        payParamsMap.put(payParams.getCpOrderId(), payParams);
        WelretiaSDK.getInstance().newOrder(payParams, new INewOrderListener() {
            @Override
            public void onFailure(String msg) {
                logUtil.error("onFailure, msg: " + msg);
                payParamsMap.remove(payParams.getCpOrderId());
                WelretiaSDK.getInstance().onPayFailed(msg);
            }

            @Override
            public void onSuccess(final NewOrderData newOrderData) {
                String orderInfo = newOrderData.getExtension();
                logUtil.parameter("onSuccess, orderInfo: " + orderInfo);

                // payV2 blocks until Alipay returns, so it runs on its own thread; the true
                // argument asks Alipay to show its loading view.
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(context);
                        Map<String, String> result = alipay.payV2(newOrderData.getExtension(), true);

                        // The result goes back through the handler, so the WelretiaSDK callbacks
                        // run on the handler's thread and not on this worker.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    logUtil.progress("handler message SDK_PAY_FLAG");
                    // A null parsed result skips every status check and ends in the parse-error
                    // failure below.
                    AlipayResponse alipayResponse = new AlipayResponse((Map<String, String>) msg.obj);
                    AlipayResult result = alipayResponse.getResult();
                    String resultStatus = alipayResponse.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    logUtil.parameter("AlipayResponse: " + alipayResponse);
                    if(result != null) {
                        // Only "9000" counts as paid; for example "6001" falls to the else branch
                        // and reports the cancel text.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            logUtil.parameter("resultStatus: " + resultStatus);
                            PayParams payParams = payParamsMap.get(result.getAlipay_trade_app_pay_response().getOut_trade_no());
                            if(payParams != null) {
                                // The amount credited comes from Alipay's total_amount, not from
                                // payParams: "6.00" gives 6.0. If it is not numeric, the code
                                // reports a failure and break leaves the switch with the entry
                                // still in the map.
                                double cost;
                                try{
                                    cost = Double.parseDouble(result.getAlipay_trade_app_pay_response().getTotal_amount());
                                }catch (NumberFormatException e){
                                    logUtil.error("total_amount double parse error for " + result.getAlipay_trade_app_pay_response().getTotal_amount());
                                    WelretiaSDK.getInstance().onPayFailed("内部错误");
                                    break;
                                }
                                PayResult payResult = new PayResult(payParams.getProductId(), payParams.getCpOrderId(), payParams.getProductName(), "alipay");
                                WelretiaSDK.getInstance().onPaid(payResult, cost);
                                AccountManager.getInstance().SubAmount(context);
                                payParamsMap.remove(result.getAlipay_trade_app_pay_response().getOut_trade_no());
                            } else {
                                logUtil.error("no according payParams with cpOrderId: " + result.getAlipay_trade_app_pay_response().getOut_trade_no());
                                WelretiaSDK.getInstance().onPayFailed("内部错误");
                            }
                        } else {
                            // Known status codes map to fixed failure texts, and any other code
                            // gets the unknown-reason text.
                            logUtil.error("支付失败, 错误码: " + resultStatus);
                            if (TextUtils.equals(resultStatus, "4000")) {
                                WelretiaSDK.getInstance().onPayFailed("支付失败");
                            }else if (TextUtils.equals(resultStatus, "5000")) {
                                WelretiaSDK.getInstance().onPayFailed("重复请求");
                            }else if (TextUtils.equals(resultStatus, "6001")) {
                                WelretiaSDK.getInstance().onPayFailed("用户中途取消");
                            }else if (TextUtils.equals(resultStatus, "6002")) {
                                WelretiaSDK.getInstance().onPayFailed("网络连接出错");
                            }else {
                                WelretiaSDK.getInstance().onPayFailed("支付失败，原因不明");
                            }
                        }
                    } else {
                        WelretiaSDK.getInstance().onPayFailed("渠道返回结果解析错误");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only "pay" is supported; a null methodName throws here.
        if (methodName.equals("pay")) {
            return true;
        }
        return false;
    }
}
