/*
 * Starts a WeChat payment. It stores the order's product and cost in static fields and asks the
 * SDK's order server for a new order marked as WeChat. From the answer it builds, signs and sends
 * a PayReq. appId, partnerId, signId and context are static fields that unifiedOrder reads but
 * never assigns, so they must hold values before it runs. A server failure goes to the SDK's
 * pay-failed callback.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.server.json.NewOrderData;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * WeChat pay: the order's prepay id comes from the order server, the app signs the PayReq with SignId.
 */
public class Util {
    static Activity context;
    static String appId;
    static String partnerId;
    static String signId;
    static String productId;
    static String cpOrderId;
    static String productName;
    static double cost;

    static void unifiedOrder(PayParams payParams) {
        productId = payParams.getProductId();
        cpOrderId = payParams.getCpOrderId();
        productName = payParams.getProductName();
        // The total is unit price times quantity: price "6.00" with buyNum 2 gives 12.0. A price
        // that is not a number throws NumberFormatException before any order is requested.
        cost = Double.parseDouble(payParams.getPrice()) * payParams.getBuyNum();
        // The extension is written into payParams before newOrder, so the order request carries
        // the WeChat marker.
        payParams.setExtension("{\"other\":\"wechat\"}");
        WelretiaSDK.getInstance().newOrder(payParams, new INewOrderListener() {
            @Override
            public void onSuccess(NewOrderData newOrderData) {
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                // The order server returns the WeChat prepay id in its extension field.
                req.prepayId = newOrderData.getExtension();
                req.packageValue = "Sign=WXPay";
                // A random UUID with its dashes removed gives a 32-hex-digit nonce.
                req.nonceStr = UUID.randomUUID().toString().replace("-", "");
                // The timestamp is in seconds, so the milliseconds are divided by 1000.
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The signed string lists the parameters in ascending key order and appends signId
                // as key last; the MD5 digest is upper-cased, and changing any req field after
                // this line would no longer match the sign.
                req.sign = DigestUtils.md5Hex("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package="
                        + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId
                        + "&timestamp=" + req.timeStamp + "&key=" + signId).toUpperCase();
                // The API is created and registered with the same appId before the request is
                // sent.
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                api.registerApp(appId);
                api.sendReq(req);
            }

            @Override
            public void onFailure(String msg) {
                WelretiaSDK.getInstance().onPayFailed(msg);
            }
        });
    }
}
