package com.welretia.account;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Users made on the server stand-in; the SDK's dialogs driven as a player does. */
public abstract class AccountTestBase extends SdkTestBase {

    /** Born 1990-03-07; last digit by ISO 7064 MOD 11-2. */
    static final String ID = "110101199003071233";

    @Before
    public void adultDay() throws Exception {
        // A Friday at 10:00, the same start for every test.
        at("2026-12-11T10:00:00");
        // the windows start anew per test method: so does the SDK's choice dialog
        AccountManager.selection_Screen = null;
        // Cleared so that a login here does not start with auto-login.
        AccountManager.firstAutoLogin = false;
        MTag.Interrupt = false;
    }

    JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            // Keys go in raw and values URL-encoded, e.g. account=player001&password=password1.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the body sends the request; an HTTP error status throws IOException here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers account / password1, with a real name (an adult) and a bound phone if asked; answers the user id. */
    String user(String account, String phone, boolean realName) throws Exception {
        JSONObject r = post("/user/register", "account", account, "password", "password1");
        if (realName) {
            // This ID makes the player an adult born in 1990.
            post("/smrz/submit", "token", r.getString("token"), "name", "张三", "id_number", ID);
        }
        String id = r.getJSONObject("user").getString("user_id");
        if (phone != null) {
            post("/user/bind_phone", "user_id", id, "phone", phone);
        }
        return id;
    }

    void login() {
        WelretiaSDK.getInstance().login();
    }

    /** From the choice dialog. */
    void loginWith(String account, String password) {
        click("login_account");
        type("login_username", account);
        type("login_password", password);
        click("login_btn");
    }

    /** Sends the SMS from the phone dialog and types the code the player receives. */
    void sms(String phone) {
        type("register_phone", phone);
        click("register_sendsms");
        // Waits until the code the SDK holds matches the one the server sent to this phone.
        waitFor("SMS code", () -> String.valueOf(AccountManager.m_code).equals(server.lastSmsCode(phone)));
        type("register_smscode", server.lastSmsCode(phone));
    }

    String loggedIn() {
        // Blocks until the last recorded call is a login, then returns it.
        waitFor("login", () -> last().startsWith("login "));
        return last();
    }

    boolean shows(String id) {
        // Needs both a showing dialog and a view with this id in it.
        return dialog() != null && dialog().isShowing() && view(id) != null;
    }

    JSONObject saved() {
        try {
            return new JSONObject(new AccountDataManager().load(activity));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** No SDK dialog (the loading one included) stays over the game. */
    void assertNoDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so each one is checked for not showing.
            assertFalse(d.isShowing());
        }
    }
}
