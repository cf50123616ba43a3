package com.welretia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welretia.account.AccountManager;
import com.welretia.account.SendSMS;
import com.welretia.sdk.channel.official.WelretiaOfficialPay;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the server stand-in and a bare game Activity; the SDK's answers to the game land in {@link #received}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements ISDKListener {

    protected StandInServer server;
    protected Activity activity;
    protected final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, Clock.systemDefaultZone());
        server.start();
        // smsUrl is static, so each test points it at its own server.
        SendSMS.smsUrl = server.url() + "/smsapi/send";
        // the fake clock starts anew each test, the SDK's last click times are static
        for (Class<?> c : new Class<?>[]{AccountManager.class, WelretiaOfficialPay.class}) {
            Field lastClick = c.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Static fields, hence the null receiver.
            lastClick.setLong(null, 0);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's clock stands at this local time (default zone). */
    protected void at(String localDateTime) {
        ZoneId zone = ZoneId.systemDefault();
        // The same zone is kept, so the given local time reads back unchanged.
        server.setClock(Clock.fixed(LocalDateTime.parse(localDateTime).atZone(zone).toInstant(), zone));
    }

    protected SDKParams params() {
        // The app ids match the APP that the tests pass to the clients.
        return new SDKParams().put("SERVER_URL", server.url()).put("H5_PAY_URL", server.url() + "/h5.html?")
                .put("AT_APPID", "10086").put("APP_ID", "10086").put("OpenLog", "true");
    }

    /** Inits the SDK in a new game Activity, as the game does in onCreate. */
    protected void start(SDKParams params) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the device's id, which Robolectric's device lacks
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e81d3b7a4");
        // Init runs after the device id is set, so the SDK can read it.
        WelretiaSDK.getInstance().init(activity, params, this);
        // Runs queued work, so onInitialized has reached received before start returns.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock, up to 5 s) until the condition holds; fails after 10 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds of 10 ms looper time and 20 ms real sleep; the sleep gives the server's
        // threads time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    protected AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected <T extends View> T view(String id) {
        // Looks the id up by name in the latest dialog; null when that dialog lacks the view.
        return dialog().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The SDK's latest answer to the game. */
    protected String last() {
        // Throws when the SDK has answered nothing yet.
        return received.get(received.size() - 1);
    }

    protected void type(String id, String text) {
        this.<TextView>view(id).setText(text);
    }

    /** Clicks a view of the latest dialog, a second after the last click (the SDK drops faster clicks). */
    protected void click(String id) {
        // Also puts every click a second on the fake clock, which time-based tests count in.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view(id).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Override
    public void onInitialized() {
        received.add("initialized");
    }

    @Override
    public void onInitializeFailed(String msg) {
        received.add("initializeFailed " + msg);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        received.add("login " + userInfo.getAccount() + " " + userInfo.getUserId() + " " + userInfo.getToken());
    }

    @Override
    public void onLoginFailed(String msg) {
        received.add("loginFailed " + msg);
    }

    @Override
    public void onPaid(PayResult payResult, double price) {
        received.add("paid " + payResult.getProductId() + " " + payResult.getOrderId() + " " + price + " "
                + payResult.getExtension());
    }

    @Override
    public void onPayFailed(String msg) {
        received.add("payFailed " + msg);
    }
}
