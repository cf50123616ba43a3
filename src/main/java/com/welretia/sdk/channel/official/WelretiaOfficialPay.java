/*
 * Handles the single "pay" method. pay() drops calls made less than a second after the previous
 * check, then rejects the payment if it goes over the account limit while NoLimitMode is off.
 * Otherwise it shows a dialog on the main thread. In normal mode the dialog starts a WeChat H5
 * payment, with the Alipay button hidden. In test mode the dialog reports success directly. Static
 * fields hold the current dialog, its inflated view, the pay parameters, the order and product ids
 * and the mode flags, and they pass these between pay(), the click listeners, checkPay() and
 * checkpayfor(). The H5 path runs in order: request the link, run the payment, wait 2.5 seconds,
 * show a confirmation dialog, then call onPaid.
 */
package com.welretia.sdk.channel.official;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.impl.WelretiaDefaultPay;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.utils.GUtils;
import com.welretia.sdk.wxpayhfive.HfiveListener;
import com.welretia.sdk.wxpayhfive.HfivePay;

public class WelretiaOfficialPay implements IPay {
    private static final LogUtil logUtil = LogUtil.of("WelretiaOfficial", "支付");

    private Activity activity;
    private WelretiaDefaultPay defaultPay;
    private AlipayPay alipayPay;

    //点击延时
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the debounce window is shared by every instance and by every call to isFastClick.
     */
    private static long lastClickTime;
    static String m_orderId;
    static String m_productId;
    /**
     * mAlertDialog holds the payment or test dialog, and mAlertDialog2 holds the confirmation
     * dialog from checkPay().
     */
    static AlertDialog mAlertDialog, mAlertDialog2;
    /**
     * Holds the view of whichever dialog openDialog inflated last. Every lookup by id must happen
     * after the matching openDialog call, before another dialog replaces it.
     */
    static View m_View;
    static PayParams mPayParams;
    /**
     * These defaults apply until the constructor's main-thread runnable reads the real values from
     * the SDK parameters.
     */
    static Boolean TestMode = true;
    static Boolean NoLimitMode = false;

    public WelretiaOfficialPay(final Activity activity) {
        logUtil.progress("new WelretiaOfficialPay");
        this.activity = activity;
        defaultPay = new WelretiaDefaultPay();
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // 初始化支付宝
                alipayPay = new AlipayPay(activity);
                // 测试模式
                TestMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
                // 充值无上限
                NoLimitMode = WelretiaSDK.getInstance().getSDKParams().getBoolean("NoLimitMode");
            }
        });

    }

    @Override
    public boolean isSupportMethod(String method) {
        // Only the exact name "pay" is supported.
        return method.equals("pay");
    }

    @Override
    public void pay(final PayParams payParams) {
        // Returns true only when at least 1000 ms have passed since the previous check. Otherwise
        // the call is dropped with no success or failure callback.
        if (isFastClick()) {
            mPayParams = payParams;
            // The price must be an integer string. A value such as "6.5" makes Integer.parseInt
            // throw before any callback is sent.
            final int price = Integer.parseInt(payParams.getPrice());
            final String productId = payParams.getProductId();
            final String cpOrderId = payParams.getCpOrderId();
            final String deviceId = GUtils.getDeviceID(activity);
            final String appId = WelretiaSDK.getInstance().getAppID();
            //当无限充值模式为false，检查限额是否超过所设定值
            if (!AccountManager.getInstance().CheckPayMentAmount(price) && !NoLimitMode) {
                WelretiaSDK.getInstance().onPayFailed("支付失败");
            } else {
                logUtil.progress("pay");
                WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 支付宝微信
                        if (!TestMode) {
                            mAlertDialog = openDialog("dialog_payment");
                            // Views are found by resource name at runtime. getIdentifier returns 0
                            // when no id has that name.
                            int PaymentText = getResources("PaymentText");
                            TextView TV = (TextView) m_View.findViewById(PaymentText);
                            TV.setText("支付 " + payParams.getPrice() + "元 购买【" + payParams.getProductName() + "】");

                            // 微信支付
                            int payfor_weixin = getResources("payfor_weixin");
                            TextView b1 = (TextView) m_View.findViewById(payfor_weixin);
                            b1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This is a second debounce check for the button tap. Because
                                    // pay() also updated lastClickTime, a tap less than 1000 ms
                                    // after pay() was called is ignored.
                                    if (isFastClick()) {
                                        HfivePay.getInstance().getHviePayLink(activity, appId, productId, deviceId, cpOrderId,
                                                new HfiveListener() {

                                                    @Override
                                                    public void Failure(String str) {
                                                        WelretiaSDK.getInstance().onPayFailed("支付失败");
                                                        Toast.makeText(activity, "支付发起失败:" + str, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void Response(String str) {
                                                        // The ids are stored only once a link has been
                                                        // returned, so checkpayfor() reports the order that
                                                        // was actually started.
                                                        m_productId = productId;
                                                        m_orderId = cpOrderId;
                                                        HfivePay.getInstance().HfivePayfor(activity, str, new HfiveListener.CheckPayListener() {

                                                            @Override
                                                            public void Response() {
                                                                // new Handler() posts to the looper of the current
                                                                // thread. The 2500 ms delay comes before the
                                                                // confirmation dialog is shown.
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        checkPay();
                                                                    }
                                                                }, 2500);
                                                            }
                                                        });
                                                    }

                                                });
                                        // The dialog closes as soon as the request is sent, not
                                        // when the response arrives. It closes only if the
                                        // debounce check passed.
                                        mAlertDialog.dismiss();
                                    }
                                }
                            });

                            // 支付宝支付
                            int payfor_zhifubao = getResources("payfor_zhifubao");
                            TextView b2 = (TextView) m_View.findViewById(payfor_zhifubao);
                            b2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alipayPay.pay(payParams);
                                    mAlertDialog.dismiss();
                                }
                            });
                            // The Alipay button is hidden, so users cannot reach its listener.
                            b2.setVisibility(View.GONE);
                            // 退出
                            int payment_exit = getResources("payment_exit");
                            ImageView exitView = (ImageView) m_View.findViewById(payment_exit);
                            exitView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Closing the dialog counts as a failed payment, so the caller
                                    // always gets a result.
                                    mAlertDialog.dismiss();
                                    WelretiaSDK.getInstance().onPayFailed("支付失败");
                                }
                            });
                        } else {
                            // 测试模式
                            mAlertDialog = openDialog("dialog_test_payment");
                            // 测试支付
                            int payfor_zhifu = getResources("payfor_zhifu");
                            TextView b3 = (TextView) m_View.findViewById(payfor_zhifu);
                            b3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 扣除已设定的充值额度
                                    AccountManager.getInstance().SubAmount(activity);
                                    // If the price does not parse, it stays 0 and the reported
                                    // amount is 0. Example: a price of "6" with buyNum 2 reports
                                    // 12.0.
                                    double price = 0;
                                    mAlertDialog.dismiss();
                                    try {
                                        price = Double.parseDouble(payParams.getPrice());
                                    } catch (NumberFormatException e) {
                                        Log.d("ATSDK", "price is not double type");
                                    }
                                    // Test payments carry a fixed order id made of zeros, together
                                    // with the product's own extension.
                                    WelretiaSDK.getInstance().onPaid(
                                            new PayResult(payParams.getProductId(),
                                                    "0000000000000000000",
                                                    payParams.getProductName(),
                                                    payParams.getExtension()),
                                            price * payParams.getBuyNum());
                                }
                            });
                            // 关闭
                            int payment_text_exit = getResources("payment_text_exit");
                            ImageView exitView1 = (ImageView) m_View.findViewById(payment_text_exit);
                            exitView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAlertDialog.dismiss();
                                    WelretiaSDK.getInstance().onPayFailed("支付失败");
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    protected void checkPay() {
        // Calling openDialog replaces m_View, so the lookup below finds the button in the
        // confirmation layout.
        mAlertDialog2 = openDialog("dialog_checkpayfor");
        int idname = getResources("payforsuccess");
        Button b1 = (Button) m_View.findViewById(idname);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment is confirmed only by the user's tap. No payment status is queried
                // here.
                checkpayfor();
                mAlertDialog2.dismiss();
            }
        });
    }

    private int getResources(String idname) {
        int num = activity.getResources().getIdentifier(idname, "id", activity.getPackageName());
        return num;
    }

    private int getStyle(String idname) {
        int num = activity.getResources().getIdentifier(idname, "style", activity.getPackageName());
        return num;
    }

    @SuppressLint("NewApi")
    private AlertDialog openDialog(String layoutname) {
        // The MyTheme style is looked up by name, and 0 is passed on if it does not exist.
        int m_style = getStyle("MyTheme");
        AlertDialog.Builder mDialogbuilder = new AlertDialog.Builder(activity, m_style);
        m_View = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layoutname, "layout",
                activity.getPackageName()), null);
        // The back key and touches outside the dialog cannot close it, so the dialog's own buttons
        // are the only way out.
        mDialogbuilder.setCancelable(false);//触屏
        mDialogbuilder.setView(m_View);
        // show() both builds and displays the dialog, which is why the id lookups can follow it
        // straight away.
        AlertDialog mDialog = mDialogbuilder.show();
        return mDialog;
    }

    private void checkpayfor() {
        // Reads the static ids stored in the link response. The amount is the single price without
        // buyNum, and a non-numeric price makes Double.valueOf throw.
        WelretiaSDK.getInstance().onPaid(
                new PayResult(m_productId,
                        m_orderId,
                        mPayParams.getProductName(),
                        "H5"),
                Double.valueOf(mPayParams.getPrice()));
    }

    /**
     * lastClickTime is updated on every call, even a rejected one. Example: calls at t, t+500 and
     * t+1200 return true, false, false, because the last gap is only 700 ms.
     */
    private boolean isFastClick() {
        boolean flag =false;
        // 防止出现多次点击
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

}
