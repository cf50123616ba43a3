/*
 * Holds the WeChat channel setup as a lazily created singleton. initSDK stores the activity and
 * copies three config keys into Util's static fields, and pay hands the order to
 * Util.unifiedOrder.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

import com.welretia.sdk.PayParams;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.log.LogUtil;

public class WeChatSDK {
	public LogUtil logUtil = LogUtil.of("微信","支付");
	private static final String version = "1.0.0";
	private static WeChatSDK instance;

	private WeChatSDK() {
		logUtil.parameter("ATSDK_WeChat version : " + version);
		logUtil.parameter("WeChat SDK version : 5.5.8");
	}

	public static WeChatSDK getInstance() {
		if (instance == null) {
			instance = new WeChatSDK();
		}
		return instance;
	}

	/**
	 * Must run before pay and before WXPayEntryActivity is created, since both depend on the Util
	 * values set here.
	 */
	void initSDK(Activity context, SDKParams sdkParams) {
		Util.context = context;
		//解析AppId数据
		parseSDKParams(sdkParams);
	}

	/**
	 * 解析AppId数据
	 */
	private void parseSDKParams(SDKParams sdkParams) {
		Util.appId = sdkParams.getString("WeChat_APPID");
		Util.partnerId = sdkParams.getString("PartnerId");
		Util.signId = sdkParams.getString("SignId");
		logUtil.parameter("appId: " + Util.appId + " partnerId" + Util.partnerId);
	}

	void pay(PayParams payParams) {
		Util.unifiedOrder(payParams);
	}

}
