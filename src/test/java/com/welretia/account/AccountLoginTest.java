/*
 * Drives the account dialogs as a player would against the test server. The tests cover a wrong
 * then right password, input checks, registering a taken and then a new name, real-name
 * verification, phone binding, and password reset over SMS. Each test first creates its users on
 * the server, then starts the SDK and opens the choice dialog with login(). It then waits on
 * toasts, dialogs and the login callback text read through last().
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class AccountLoginTest extends AccountTestBase {

    @Test
    public void accountLoginReachesTheGameAfterAWrongPassword() throws Exception {
        // player001 has a real name and a bound phone, so the right password leads into the game
        // with no further dialog.
        String id = user("player001", "13800000001", true);
        start(params());
        login();
        // password2 is wrong, because user() registers every account with password1.
        loginWith("player001", "password2");
        // The failure leaves the account login dialog open for another attempt.
        waitFor("failure", () -> "登陆失败 请重试".equals(toast()) && AccountManager.accountLogin_Screen.isShowing());
        assertEquals("loginFailed 用户登录失败", last());
        // Only the password is retyped; the username field still holds player001.
        type("login_password", "password1");
        click("login_btn");
        // The login line carries the account, the user id and a 32-character lowercase hex token.
        assertTrue(loggedIn().matches("login player001 " + id + " [0-9a-f]{32}"));
        assertEquals("欢迎你 用户:player001", toast());
        assertNoDialog();
    }

    @Test
    public void inputChecks() {
        start(params());
        login();
        // Empty fields are refused before any length check.
        loginWith("", "");
        assertEquals("账号或密码为空，请重新输入", toast());
        // "short" has 5 characters, below the 8-character minimum; player001 has 9.
        type("login_username", "short");
        type("login_password", "password1");
        click("login_btn");
        assertEquals("账号至少8位，请重新输入", toast());
        type("login_username", "player001");
        type("login_password", "short");
        click("login_btn");
        assertEquals("密码至少8位，请重新输入", toast());
        // The register dialog applies the same 8-character account rule.
        click("login_register");
        type("setAccount_username", "short");
        type("setAccount_password", "password1");
        click("setAccount_btn");
        assertEquals("账号至少8位，请重新输入", toast());
        click("setAccount_exitbutton");
        click("login_exitbutton");
        click("login_phone");
        // Each pair is the phone typed and the toast expected: empty, 10 digits, and 11 digits
        // starting with 12, which is refused as not a phone number.
        String[][] phones = {{"", "请输入您的手机号码"}, {"1380000000", "您的手机号码位数不正确"}, {"12800000000", "请输入正确的手机号码"}};
        for (String[] p : phones) {
            type("register_phone", p[0]);
            click("register_sendsms");
            assertEquals(p[1], toast());
        }
        // The phone field still holds the last number, but no code was typed.
        click("register_bt");
        assertEquals("验证码或手机号为空，请重新输入", toast());
    }

    @Test
    public void registerRefusesATakenNameThenLogsInANewOne() throws Exception {
        // player001 exists with neither a real name nor a phone.
        user("player001", null, false);
        start(params());
        login();
        click("login_account");
        click("login_register");
        type("setAccount_username", "player001");
        type("setAccount_password", "password1");
        click("setAccount_btn");
        // The register dialog stays open with the taken name.
        waitFor("taken", () -> "此账号已存在，请重试".equals(toast()) && shows("setAccount_username"));
        // The password stays typed, and only the name changes.
        type("setAccount_username", "player002");
        click("setAccount_btn");
        // A new account has no real name, so the real-name dialog follows registration.
        waitFor("real-name dialog", () -> shows("smrz_idcard"));
        // The saved session already holds the new account.
        assertEquals("player002", saved().getString("account"));
    }

    @Test
    public void realNameAfterLogin() throws Exception {
        // With a bound phone but no real name, login opens the real-name dialog.
        user("player001", "13800000001", false);
        start(params());
        login();
        loginWith("player001", "password1");
        waitFor("real-name dialog", () -> shows("smrz_idcard"));
        // Closing the dialog without verifying shows the minors' play-time notice.
        click("smrz_exitbutton");
        assertTrue(text("m_TextView2").startsWith("未成年人用户仅可周五"));
        click("yp_paycheck");
        login();
        loginWith("player001", "password1");
        waitFor("real-name dialog", () -> shows("smrz_idcard"));
        click("smrz_update");
        assertEquals("姓名或身份证号为空，请重新输入", toast());
        type("smrz_name", "张三");
        // Dropping the first digit leaves 17 characters.
        type("smrz_idcard", ID.substring(1));
        click("smrz_update");
        assertEquals("身份证位数不正确，请重新输入", toast());
        // The ID keeps 18 characters but its last digit changes from 3 to 0, so the check digit no
        // longer matches; the refusal arrives asynchronously, hence waitFor.
        type("smrz_idcard", ID.substring(0, 17) + "0");
        click("smrz_update");
        waitFor("check digit refused", () -> "认证失败 请重试！".equals(toast()));
        type("smrz_idcard", ID);
        click("smrz_update");
        // The full ID passes and the login completes.
        assertTrue(loggedIn().startsWith("login player001 "));
        assertEquals("实名认证通过！", toast());
        assertNoDialog();
        // The server's login answer now carries the verified name.
        assertEquals("张三", post("/user/login", "account", "player001", "password", "password1")
                .getJSONObject("user").getString("id_name"));
    }

    @Test
    public void bindPhoneAfterAccountLogin() throws Exception {
        // player001 has a real name but no phone, so login asks to bind one.
        user("player001", null, true);
        // player002 already owns 13800000002.
        user("player002", "13800000002", false);
        start(params());
        login();
        loginWith("player001", "password1");
        waitFor("bind dialog", () -> shows("register_phone"));
        assertEquals("绑定手机", text("phone_titile"));
        sms("13800000002");
        click("register_bt");
        waitFor("taken", () -> "绑定失败,此手机号已被使用过".equals(toast()));
        // A failed bind does not log the player in.
        assertFalse(last().startsWith("login"));
        // After 61 seconds on the main looper the send button shows its label again, so a new code
        // can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text("register_sendsms"));
        // A free number binds, and the login completes.
        sms("13800000003");
        click("register_bt");
        assertTrue(loggedIn().startsWith("login player001 "));
        assertEquals("绑定成功！", toast());
        assertNoDialog();
    }

    @Test
    public void forgotPasswordResetsItOverTheBoundPhone() throws Exception {
        // player001 can reset over its bound phone, while player002 has no phone.
        user("player001", "13800000001", true);
        user("player002", null, true);
        start(params());
        login();
        click("login_account");
        click("forget_password");
        type("forget_id", "player002");
        click("forget_nextbt");
        waitFor("no phone", () -> "此账号没有绑定手机号，无法重置密码".equals(toast()));
        type("forget_id", "player001");
        click("forget_nextbt");
        // An account with a phone moves on to the phone check dialog.
        waitFor("phone check", () -> shows("register_phone"));
        assertEquals("验证手机号", text("phone_titile"));
        sms("13800000001");
        click("register_bt");
        // Each row is the password, its repeat and the toast expected: first a mismatch, then two
        // matching 5-character passwords.
        String[][] resets = {{"password2", "password3", "密码不一致，请重新输入"}, {"pass2", "pass2", "密码至少8位，请重新输入"}};
        for (String[] r : resets) {
            type("reset_pw", r[0]);
            type("reset_pw2", r[1]);
            click("reset_bt");
            assertEquals(r[2], toast());
        }
        type("reset_pw", "password2");
        type("reset_pw2", "password2");
        click("reset_bt");
        // A successful reset returns to the choice dialog.
        waitFor("reset", () -> "重置成功，请重新登录".equals(toast()) && shows("login_account"));
        // The new password logs in.
        loginWith("player001", "password2");
        assertTrue(loggedIn().startsWith("login player001 "));
    }
}
