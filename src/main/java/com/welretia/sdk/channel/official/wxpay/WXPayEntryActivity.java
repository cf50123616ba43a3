/*
 * Receives the WeChat payment result. onCreate and onNewIntent pass the intent to IWXAPI, which
 * calls onResp. onResp reads the order from Util's static fields, which must already hold the
 * current order, reports paid or failed, and finishes the activity.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static WXPayEntryActivity instance;
    public IWXAPI msgApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WeChatSDK.getInstance().logUtil.progress("WXPay onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		// Util.appId is set in WeChatSDK.parseSDKParams, so initSDK must have run before this
		// activity opens.
		msgApi = WXAPIFactory.createWXAPI(this, Util.appId);
		msgApi.registerApp(Util.appId);
		msgApi.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        msgApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WeChatSDK.getInstance().logUtil.progress("onPayFinish, errCode = " + resp.errCode);
		// Only ERR_OK credits the order, at Util.cost; every other code reports its number as the
		// failure text.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WeChatSDK.getInstance().logUtil.parameter("productId=" + Util.productId + ",cpOrderId=" + Util.cpOrderId + ",productName=" + Util.productName);
			PayResult payResult = new PayResult(Util.productId, Util.cpOrderId, Util.productName, "wechat");
			WelretiaSDK.getInstance().onPaid(payResult, Util.cost);
			AccountManager.getInstance().SubAmount(this);
		}else{
			WelretiaSDK.getInstance().onPayFailed("errCode: " + resp.errCode);
		}
		finish();
	}

}
