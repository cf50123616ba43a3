/*
 * Drives the SDK's login dialogs under Robolectric. Each test inits the SDK with chosen
 * parameters, opens login, and clicks views of the latest dialog. It then checks toasts, browser
 * intents, saved login state and the answers the game receives. Accounts are made on the local
 * test server before the SDK starts, and relaunch() repeats a game restart. The fake system clock
 * is moved forward to reach the saved-login expiry and the exit window.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welretia.sdk.WelretiaSDK;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSystemClock;

public class LoginChoiceTest extends AccountTestBase {

    @Test
    public void testModeTipsThenChoiceNeedingTheAgreement() {
        // With TestMode set, the login choice is not the first dialog: login_account is absent
        // until the tips dialog's button is clicked.
        start(params().put("TestMode", "true").put("UserAgreement", "true"));
        login();
        assertNull(view("login_account"));
        click("tips_bt");
        click("login_account");
        // Both login choices are refused with this toast while the agreement box is unticked.
        assertEquals("请先同意用户协议和隐私政策", toast());
        click("login_phone");
        assertEquals("请先同意用户协议和隐私政策", toast());
        TextView links = view("userAgreement");
        Spanned linkText = (Spanned) links.getText();
        Map<String, String> opened = new HashMap<>();
        // Each clickable span starts one ACTION_VIEW activity. The span's own text is mapped to
        // that intent's URL.
        for (ClickableSpan link : linkText.getSpans(0, links.length(), ClickableSpan.class)) {
            link.onClick(links);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            opened.put(linkText.subSequence(linkText.getSpanStart(link), linkText.getSpanEnd(link)).toString(), browser.getDataString());
        }
        // Comparing whole maps means the text holds exactly these two links, each opening its own
        // page.
        assertEquals(Map.of("《用户协议》", "https://www.sdk-vendor.example/document/agreement.html",
                "《隐私政策》", "https://www.sdk-vendor.example/document/privacy.html"), opened);
        // Ticking the box unblocks both choices. The account dialog is closed with its exit button
        // before the phone choice is tried.
        click("checkBox");
        click("login_account");
        assertEquals(View.VISIBLE, view("login_username").getVisibility());
        click("login_exitbutton");
        click("login_phone");
        assertEquals("用户登录", text("phone_titile"));
    }

    @Test
    public void cadpaIconOpensItsAddress() {
        // Each pass starts the SDK afresh with a new Activity. This lets the three Cadpa_Level
        // values be checked in one test.
        for (int level = 1; level <= 3; level++) {
            start(params().put("TestMode", "true").put("Cadpa_Level", "" + level).put("Cadpa_Url", "https://age.example/" + level));
            login();
            click("tips_bt");
            for (int i = 1; i <= 3; i++) {
                // Only the icon whose number equals Cadpa_Level is shown, and the other two are
                // GONE. For level 2, cadpa2 is VISIBLE and cadpa1 and cadpa3 are GONE.
                assertEquals(i == level ? View.VISIBLE : View.GONE, view("cadpa" + i).getVisibility());
            }
            click("cadpa" + level);
            assertEquals("https://age.example/" + level, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        // The account is made and given a real name on the server before the SDK starts. The phone
        // login therefore ends without any further dialog (assertNoDialog).
        JSONObject user = post("/user/phone_login", "phone", "13800000001");
        post("/smrz/submit", "token", user.getString("token"), "name", "张三", "id_number", ID);
        start(params());
        login();
        click("login_phone");
        sms("13800000001");
        assertTrue(text("register_sendsms").matches("\\(\\d+\\)秒"));
        // The code is read before the field is overwritten, so the wrong code can be tried first
        // and the real one typed back afterwards.
        String code = text("register_smscode");
        type("register_smscode", "000000");
        click("register_bt");
        assertEquals("验证码错误，请重新输入", toast());
        type("register_smscode", code);
        click("register_bt");
        String id = user.getJSONObject("user").getString("user_id");
        // onLogin reports "login <account> <user id> <token>". For a phone login the account is
        // the phone number, and the token varies, so only the prefix is checked.
        assertTrue(loggedIn().startsWith("login 13800000001 " + id + " "));
        assertNoDialog();
    }

    /** The game starts again and logs in. */
    private void relaunch() {
        // Clearing the game's answers means each check after a relaunch sees only what that launch
        // produced.
        received.clear();
        start(params());
        // The flag is set after init and before login() opens the login flow.
        AccountManager.firstAutoLogin = true;
        login();
    }

    @Test
    public void autoLoginWithLoadingDialogAndSwitchAccount() throws Exception {
        String id = user("player001", "13800000001", true);
        start(params());
        login();
        loginWith("player001", "password1");
        loggedIn();
        relaunch();
        // During the automatic login the loading spinner is running.
        assertTrue(((RotateLoading) view("rotateloading")).isStart());
        assertTrue(loggedIn().startsWith("login player001 " + id + " "));
        assertNoDialog();
        relaunch();
        String token = saved().getString("token");
        click("swaccount");
        assertEquals(View.VISIBLE, view("login_account").getVisibility());
        // The switch click opens the account dialog while the earlier auto login is still pending.
        // A changed saved token shows the server has answered.
        waitFor("the server's answer", () -> !token.equals(saved().optString("token")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Even after five more seconds of looper time, nothing but the initialization reached the
        // game. The pending login was not delivered after the account switch.
        assertEquals(List.of("initialized"), received);
    }

    @Test
    public void savedLoginExpiresAfterSevenDays() throws Exception {
        user("player001", "13800000001", true);
        ShadowSystemClock.advanceBy(Duration.ofDays(26)); // saved on January 27th, 6 days later is February 2nd
        start(params());
        login();
        loginWith("player001", "password1");
        loggedIn();
        // Six days on, the saved login still works on relaunch.
        ShadowSystemClock.advanceBy(Duration.ofDays(6));
        relaunch();
        loggedIn();
        // Eight more days put the saved login past seven days, counting from either the first
        // login or the day-six relaunch. The SDK then toasts that the credential has expired and
        // shows the account choice.
        ShadowSystemClock.advanceBy(Duration.ofDays(8));
        relaunch();
        assertEquals("登陆凭证已过期，请重新登陆", toast());
        assertTrue(shows("login_account"));
    }

    @Test
    public void exitTwiceWithinTwoSecondsFinishesTheTasks() {
        start(params());
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(activity.getApplicationContext().getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        // Each exit comes 3 s after the previous call, more than the two-second window. So each
        // one only toasts and leaves the task running.
        for (int wait : new int[]{3, 3}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(wait));
            WelretiaSDK.getInstance().exit();
            assertEquals("再按一次退出", toast());
            assertFalse(shadowOf(task).isFinishedAndRemoved());
        }
        // The third exit comes 1 s after the second, inside the window, so the app task is
        // finished and removed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        WelretiaSDK.getInstance().exit();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }
}
