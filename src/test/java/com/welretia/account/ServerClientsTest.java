/*
 * Calls the SDK's server clients against the local test server. The clients cover account,
 * real-name, recharge and behaviour reports, orders, the H5 pay link and SMS. Every client is
 * given the same Got listener, which folds success callbacks into "ok <answer>" and failure
 * callbacks into "fail <message>" in the field got. ask() clears got, makes the call and runs the
 * main looper until an answer lands. ok() also requires success and parses the answer as JSON. The
 * server's clock is fixed with at() so times and login-duration totals can be compared exactly.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.SmrzHttp;
import com.welretia.accountHttp.SmrzListener;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.server.json.NewOrderData;
import com.welretia.sdk.wxpayhfive.HfiveListener;
import com.welretia.sdk.wxpayhfive.HfivePay;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The SDK's server clients (account, real name, orders, H5 link, SMS) against the server stand-in. */
public class ServerClientsTest extends SdkTestBase {
    /**
     * APP equals the AT_APPID and APP_ID values that params() gives the SDK.
     */
    private static final String APP = "10086", PHONE = "13800138000", ID = "11010519491231002X";
    private final LoginHttp http = LoginHttp.getInstance();
    private final SmrzHttp smrz = SmrzHttp.getInstance();
    private final Got cb = new Got();
    /**
     * Holds the latest callback result. It is null while an answer is pending.
     */
    private String got;

    /** Every client's callback: "ok <answer>" or "fail <message>". */
    private class Got implements AccountListener, ForgetPwListener, SmrzListener, SmrzListener.GetTimestampListener,
            INewOrderListener, HfiveListener {
        public void Response(JSONObject m) { got = "ok " + m; }
        public void Response(String m) { got = "ok " + m; }
        public void Failure(String m) { got = "fail " + m; }
        /**
         * Each named success callback forwards to Response and each failure callback to Failure. A
         * test therefore only checks the "ok " or "fail " prefix whatever the client.
         */
        public void BindSuccess(String m) { Response(m); }
        public void BindFailed(String m) { Failure(m); }
        public void HaveBindPhone(String m) { Response(m); }
        public void NotBindPhone(String m) { Failure(m); }
        public void UpdatePwSuccess(String m) { Response(m); }
        public void UpdatePwFailed(String m) { Failure(m); }
        public void CheckFailed(String m) { Failure(m); }
        public void Checksuccess(JSONObject m) { Response(m); }
        public void SubFailed(String m) { Failure(m); }
        public void Subsuccess(JSONObject m) { Response(m); }
        public void SubAmountFailed(String m) { Failure(m); }
        public void SubAmountResponse(JSONObject m) { Response(m); }
        /**
         * An order's success is reported as its extension string.
         */
        public void onSuccess(NewOrderData d) { Response(d.getExtension()); }
        public void onFailure(String m) { Failure(m); }
    }

    private String ask(Runnable call) {
        // Reset before the call so a previous test step's answer cannot satisfy the wait.
        got = null;
        call.run();
        waitFor("answer", () -> got != null);
        return got;
    }

    private JSONObject ok(Runnable call) throws Exception {
        String a = ask(call);
        // The answer itself is the failure message, so a "fail ..." shows in the assertion error.
        assertTrue(a, a.startsWith("ok "));
        // substring(3) skips "ok ". Answers that are not a JSON object, such as a bare phone
        // number, must go through ask() instead.
        return new JSONObject(a.substring(3));
    }

    private void behave(int bt, String userId) {
        // SubUserBehavior has no listener, so completion is seen in the ATHttp log. Resetting the
        // log first keeps an earlier report's success line from ending the wait.
        ShadowLog.reset();
        smrz.SubUserBehavior(activity, APP, bt, userId, "");
        waitFor("bt", () -> ShadowLog.getLogsForTag("ATHttp").stream().anyMatch(l -> l.msg.startsWith("行为上报成功")));
    }

    @Test
    public void registerLoginBindCheckBindUpdatePasswordPhoneAndGuestLogin() throws Exception {
        at("2026-12-11T20:30:00");
        start(params());
        JSONObject a = ok(() -> http.registerAndLoginHttp(activity, APP, "alice", "pw1", cb)), u = a.getJSONObject("user");
        // A fresh account shows the server's login time and holiday flag 1, with zero logged-in
        // minutes and zero monthly amount.
        assertEquals("2026-12-11 20:30:00 1 alice 0 0", a.getString("last_login") + " " + a.getString("holiday") + " "
                + u.getString("account") + " " + u.getString("login_time") + " " + u.getString("monthly_accumulated_amount"));
        // Phone, ID number and pi stay null until binding and real-name steps run.
        assertTrue(a.getString("token").length() > 0 && u.isNull("phone") && u.isNull("id_number") && u.isNull("pi"));
        String id = u.getString("user_id");
        ok(() -> http.BindPhoneNumber(activity, APP, id, PHONE, cb));
        // CheckHaveBind answers through HaveBindPhone with the plain phone string, so it is
        // compared as text rather than parsed.
        assertEquals("ok " + PHONE, ask(() -> http.CheckHaveBind(activity, APP, "alice", cb)));
        ok(() -> http.UpdatePw(activity, APP, "alice", "pw2", cb));
        // Logging in with pw2 proves UpdatePw took effect. The answer also carries the phone bound
        // just before.
        u = ok(() -> http.commonLoginHttp(activity, APP, "alice", "pw2", cb)).getJSONObject("user");
        assertEquals(id + " " + PHONE, u.getString("user_id") + " " + u.getString("phone"));
        // A phone login with the bound number finds the same account.
        assertEquals(id, ok(() -> http.PhLoginHttp(activity, APP, PHONE, cb)).getJSONObject("user").getString("user_id"));
        JSONObject g = ok(() -> http.FastLoginHttp(activity, APP, cb)).getJSONObject("user");
        // Guest answers carry the date-only last_login_15 and a zero login_time_15.
        assertEquals("2026-12-11 0", g.getString("last_login_15") + " " + g.getString("login_time_15"));
        // A second guest login from the same device id, set in start(), returns the same guest
        // user.
        assertEquals(g.getString("user_id"), ok(() -> http.FastLoginHttp(activity, APP, cb)).getJSONObject("user").getString("user_id"));
    }

    @Test
    public void realNameRechargeBehaviourAndServerTime() throws Exception {
        at("2026-12-11T20:30:00");
        start(params());
        JSONObject a = ok(() -> http.registerAndLoginHttp(activity, APP, "bob", "pw", cb));
        String token = a.getString("token"), id = a.getJSONObject("user").getString("user_id");
        // The real-name check answers cert 2 and a pi, which the later login must echo.
        JSONObject check = ok(() -> smrz.StartSmrzHttp(activity, APP, id, "张三", ID, cb));
        assertEquals(2, check.getInt("cert"));
        ok(() -> smrz.SubUsermessage(activity, APP, token, "张三", ID, cb));
        assertEquals("true", ok(() -> smrz.SubRechargeAmount(activity, APP, token, "30", cb)).getString("result"));
        // Recharges add up per month: 30 + 18 gives the 48 checked below.
        ok(() -> smrz.SubRechargeAmount(activity, APP, token, "18", cb));
        behave(1, id);
        // The two behaviour reports are 45 minutes apart (20:30 to 21:15), which the server totals
        // as login_time 45.
        at("2026-12-11T21:15:00");
        behave(0, id);
        JSONObject u = ok(() -> http.commonLoginHttp(activity, APP, "bob", "pw", cb)).getJSONObject("user");
        assertEquals("1949-12-31 张三 " + check.getString("pi") + " 45 48", u.getString("id_number") + " " + u.getString("id_name")
                + " " + u.getString("pi") + " " + u.getString("login_time") + " " + u.getString("monthly_accumulated_amount"));
        // getTimestamp answers the server's clock in epoch milliseconds, here the fixed 21:15
        // instant in the default zone.
        assertEquals(LocalDateTime.parse("2026-12-11T21:15:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                ok(() -> smrz.getTimestamp(activity, cb)).getJSONObject("data").getLong("t"));
    }

    @Test
    public void newOrdersAndH5Link() throws Exception {
        start(params());
        PayParams ali = new PayParams("6", "gem", "Gems", "cp1", 2), wx = new PayParams("6", "gem", "Gems", "cp2", 1);
        ali.setExtension("{\"other\":\"alipay\"}");
        wx.setExtension("{\"other\":\"wechat\"}");
        // The order answer comes URL-encoded. After decoding, it carries the game's order id and a
        // total of 12.00, which equals 6 times the last constructor argument 2.
        String order = URLDecoder.decode(ask(() -> WelretiaSDK.getInstance().newOrder(ali, cb)), "UTF-8");
        assertTrue(order, order.startsWith("ok ") && order.contains("\"out_trade_no\":\"cp1\"") && order.contains("\"total_amount\":\"12.00\""));
        // A WeChat order answers an id starting with "wx".
        assertTrue(ask(() -> WelretiaSDK.getInstance().newOrder(wx, cb)).matches("ok wx\\w+"));
        String link = ask(() -> HfivePay.getInstance().getHviePayLink(activity, APP, "gem", "dev1", "cp3", cb));
        assertTrue(link, link.startsWith("ok https://") && link.contains("orderId=cp3"));
    }

    @Test
    public void smsFromThePhoneDialogKeepsTheCodeSent() {
        start(params());
        WelretiaSDK.getInstance().login();
        click("login_phone");
        type("register_phone", PHONE);
        // m_code is static. Zeroing it first lets the wait see the code this click sends.
        AccountManager.m_code = 0;
        click("register_sendsms");
        waitFor("the code", () -> AccountManager.m_code != 0);
        // The code kept by the SDK equals the one the server recorded for the phone.
        assertEquals(server.lastSmsCode(PHONE), String.valueOf(AccountManager.m_code));
    }

    @Test
    public void failureAnswers() throws Exception {
        start(params());
        ok(() -> http.registerAndLoginHttp(activity, APP, "carol", "pw", cb));
        assertEquals("fail wrong password", ask(() -> http.commonLoginHttp(activity, APP, "carol", "bad", cb)));
        assertEquals("fail account name taken", ask(() -> http.registerAndLoginHttp(activity, APP, "carol", "pw", cb)));
        PayParams p = new PayParams("6", "gem", "Gems", "cp1", 1);
        // The first order uses up "cp1", so the same PayParams is refused the second time.
        ask(() -> WelretiaSDK.getInstance().newOrder(p, cb));
        assertEquals("fail cpOrderId used before", ask(() -> WelretiaSDK.getInstance().newOrder(p, cb)));
        assertEquals("fail missing deviceId", ask(() -> HfivePay.getInstance().getHviePayLink(activity, APP, "gem", "", "cp2", cb)));
        // smsKey is static. A wrong key is set only inside try, and finally restores it so later
        // tests still send SMS.
        String key = SendSMS.smsKey;
        SendSMS.smsKey = "wrong";
        try {
            AccountManager.m_code = 0;
            AccountManager.Send_Yet = false;
            ShadowLog.reset();
            SendSMS.getInstance().Send(activity, PHONE);
            waitFor("the refusal", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("wrong signature")));
            idle();
            // The refusal still marks the SMS as sent. The server has no code for the phone and
            // m_code stays 0.
            assertTrue(AccountManager.Send_Yet && server.lastSmsCode(PHONE) == null && AccountManager.m_code == 0);
        } finally {
            SendSMS.smsKey = key;
        }
    }
}
