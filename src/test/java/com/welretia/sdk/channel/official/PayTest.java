/*
 * Runs the official channel's login and pay flows end to end on Robolectric. login registers
 * player01 through the SDK dialogs and passes the real-name check with an adult or minor id. pay
 * calls WelretiaSDK.pay, then reads the game's answer through last() once a new one has arrived.
 * PAY_PLUGIN selects the Alipay or WeChat plugin: Alipay answers are set with PayTask.answerNext,
 * and WeChat requests are read from WXAPIFactory.sentRequests and answered by building
 * WXPayEntryActivity. recorded queries the test server for the monthly amount that a paid order
 * should raise.
 */
package com.welretia.sdk.channel.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.official.wxpay.WXPayEntryActivity;

import java.net.URL;
import java.time.Duration;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class PayTest extends SdkTestBase {
    /**
     * MINOR is the id that officialPayRefusals uses together with its fixed clock time to hit the
     * under-age limits.
     */
    static final String ADULT = "110101199003071233", MINOR = "110101200901011238";
    private void login(SDKParams p, String id) {
        start(p);
        WelretiaSDK.getInstance().login();
        // With TestMode on, a tips dialog comes first and must be dismissed before the login
        // choices can be clicked.
        if (p.getBoolean("TestMode")) click("tips_bt");
        click("login_account");
        click("login_register");
        type("setAccount_username", "player01");
        type("setAccount_password", "password1");
        click("setAccount_btn");
        // The real-name dialog opens only after registration answers, so it is waited for instead
        // of clicked at once.
        waitFor("real-name dialog", () -> view("smrz_update") != null);
        type("smrz_name", "张三");
        type("smrz_idcard", id);
        click("smrz_update");
        waitFor("bind-phone dialog", () -> view("register_exitbutton") != null);
        // Closes the bind-phone dialog without binding. The game's login answer must arrive after
        // that.
        click("register_exitbutton");
        assertTrue(last().startsWith("login player01"));
    }

    /** Pays as the game does and waits for the game's answer. */
    private String pay(String price, String cpOrderId, int buyNum) {
        // The count taken before paying makes the wait end only on a new answer, even when it has
        // the same text as the last one.
        int n = received.size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        WelretiaSDK.getInstance().pay(new PayParams(price, "p1", "金币", cpOrderId, buyNum));
        idle();
        waitFor("answer", () -> received.size() > n);
        return last();
    }

    /** This month's amount the server has recorded for player01. */
    private String recorded() {
        try {
            // Logs in again through the server's /user/login and returns
            // user.monthly_accumulated_amount as a string.
            URL u = new URL(server.url() + "/user/login?account=player01&password=password1");
            return new JSONObject(new String(u.openStream().readAllBytes(), "UTF-8")).getJSONObject("user")
                    .getString("monthly_accumulated_amount");
        } catch (Exception e) {
            // Any network or JSON failure is rethrown as AssertionError, so a failed read fails
            // the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void testModePay() {
        login(params().put("TestMode", "true"), ADULT);
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "t1", 2));
        idle();
        click("payfor_zhifu");
        // The total 12.0 is price 6 times buyNum 2.
        assertEquals("paid p1 0000000000000000000 12.0 null", last());
        // SubAmount records the unit price (WelretiaOfficialPay checks getPrice() alone): reported to the lead
        waitFor("amount recorded", () -> !recorded().equals("0"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "t2", 1));
        idle();
        // Leaving the payment dialog must send a failure answer to the game.
        click("payment_text_exit");
        assertEquals("payFailed 支付失败", last());
    }

    @Test
    public void weChatH5Pay() {
        login(params(), ADULT);
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "h1", 1));
        idle();
        // The dialog shows the unit price of 6 for buyNum 1, and the Alipay button is hidden in
        // this setup.
        assertEquals("支付 6元 购买【金币】", text("PaymentText"));
        assertEquals(View.GONE, view("payfor_zhifubao").getVisibility());
        // Choosing WeChat should open the H5 pay link with ACTION_VIEW, carrying the app id and
        // product p1.
        click("payfor_weixin");
        waitFor("browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://pay.standin.invalid/h5?appId=10086&productId=p1&"));
        // The success button must not appear within the first 2400 ms of main-looper time. The
        // test then waits for the paid check to bring it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(view("payforsuccess"));
        waitFor("paid check", () -> view("payforsuccess") != null);
        click("payforsuccess");
        // For an H5 order the answer ends with H5 as the pay method.
        assertEquals("paid p1 h1 6.0 H5", last());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "h2", 1));
        idle();
        click("payment_exit");
        assertEquals("payFailed 支付失败", last());
    }

    @Test
    public void alipayPluginPay() {
        // Setting ONLINE first means that isSandBox turning true proves AlipaySandbox switched the
        // environment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        login(params().put("PAY_PLUGIN", "com.welretia.sdk.channel.official.alipay.AlipayPay")
                .put("AlipaySandbox", "true"), ADULT);
        assertTrue(EnvUtils.isSandBox());
        // With no answerNext call, PayTask answers 6001, and the game is told the user cancelled.
        assertEquals("payFailed 用户中途取消", pay("6", "a1", 2));
        // Status 9000 with a null result makes PayTask build the result from the order's
        // biz_content, so the total paid comes back as 12 for 6 times 2.
        PayTask.answerNext("9000", null);
        assertEquals("paid p1 a2 12.0 alipay", pay("6", "a2", 2));
        waitFor("amount recorded", () -> recorded().equals("12"));
        // the paid order is forgotten: a second answer for it is refused
        PayTask.answerNext("9000", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"a2\",\"total_amount\":\"12.00\"}}");
        assertEquals("payFailed 内部错误", pay("6", "a3", 2));
    }

    @Test
    public void alipayFailures() {
        login(params().put("PAY_PLUGIN", "com.welretia.sdk.channel.official.alipay.AlipayPay"), ADULT);
        // Three-element cases hold status, result and expected message. Two-element cases hold
        // only a result and a message, and are answered with 9000.
        String[][] cases = {{"4000", null, "支付失败"}, {"5000", null, "重复请求"}, {"6002", null, "网络连接出错"},
                {"7000", null, "支付失败，原因不明"}, {"6004", null, "支付失败，原因不明"}, {"not json", "渠道返回结果解析错误"},
                {"{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"f6\",\"total_amount\":\"x\"}}", "内部错误"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            // c[c.length - 2] is the result. For 4000 it is null, so PayTask answers with an empty
            // result. For 6004 PayTask builds one from the order, yet the game must still report
            // an unknown reason.
            PayTask.answerNext(c.length == 3 ? c[0] : "9000", c[c.length - 2]);
            assertEquals("payFailed " + c[c.length - 1], pay("6", "f" + i, 1));
        }
        // f0 already failed, yet reusing its cpOrderId is refused, so an order id counts as used
        // even after a failed pay.
        assertEquals("payFailed cpOrderId used before", pay("6", "f0", 1));
    }

    @Test
    public void weChatPluginPay() {
        login(params().put("PAY_PLUGIN", "com.welretia.sdk.channel.official.wxpay.WeChatPay")
                .put("WeChat_APPID", "wx1").put("PartnerId", "1900").put("SignId", "key9"), ADULT);
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "w1", 2));
        // Waits until WXAPIFactory holds the PayReq, without calling idle first.
        waitFor("PayReq sent", () -> !WXAPIFactory.sentRequests.isEmpty());
        PayReq r = (PayReq) WXAPIFactory.sentRequests.get(0);
        assertTrue(r.prepayId.matches("wx[0-9a-f]{28}"));
        // The sign must be the upper-case MD5 of the five fields in alphabetical order followed by
        // key=SignId, as WeChat Pay's MD5 signing defines.
        assertEquals(DigestUtils.md5Hex("appid=wx1&noncestr=" + r.nonceStr + "&package=Sign=WXPay&partnerid=1900&prepayid="
                + r.prepayId + "&timestamp=" + r.timeStamp + "&key=key9").toUpperCase(), r.sign);

        // errCode 0 must finish the entry activity and tell the game paid, with total 12.0 for 6
        // times 2.
        assertTrue(answer(0).isFinishing());
        assertEquals("paid p1 w1 12.0 wechat", last());
        waitFor("amount recorded", () -> recorded().equals("12"));
        // -2 is BaseResp's user-cancel code, and the game receives it as a failure.
        assertTrue(answer(-2).isFinishing());
        assertEquals("payFailed errCode: -2", last());
    }

    private WXPayEntryActivity answer(int errCode) {
        // Robolectric creates and resumes WXPayEntryActivity with this intent, which carries the
        // result code as its extra.
        Intent i = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
    }

    @Test
    public void officialPayRefusals() {
        // a 17-year-old may play Friday 20-21 h and pay at most 100 at a time
        at("2026-12-11T20:30:00");
        // H5_PAY_URL points at the server's /time path. Its JSON body, beginning with code 0, is
        // expected in the failure toast instead of a browser being opened.
        login(params().put("H5_PAY_URL", server.url() + "/time?"), MINOR);
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "r1", 1));
        idle();
        click("payfor_weixin");
        waitFor("failure", () -> last().startsWith("payFailed"));
        assertEquals("payFailed 支付失败", last());
        assertTrue(toast().startsWith("支付发起失败:{\"code\":0"));
        // a pay-link server that refuses the request (401): the failure reaches the game, no endless retries
        WelretiaSDK.getInstance().getSDKParams().put("H5_PAY_URL", server.url() + "/smsapi/send?");
        WelretiaSDK.getInstance().pay(new PayParams("6", "p1", "金币", "r3", 1));
        idle();
        click("payfor_weixin");
        // The Volley AuthFailureError in the toast shows that the 401 answer reached the client.
        waitFor("failure", () -> toast().startsWith("支付发起失败:com.android.volley.AuthFailureError"));
        assertEquals("payFailed 支付失败", last());

        // A 200 order is over the 100 single-payment limit, so exactly one more dialog is shown,
        // giving the limit, and the game is told the pay failed.
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals("payFailed 支付失败", pay("200", "r2", 1));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(text("m_TextView2").contains("单次充值金额不得超过100元"));
    }
}
