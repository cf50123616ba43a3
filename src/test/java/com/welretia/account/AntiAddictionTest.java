/*
 * Checks the anti-addiction rules against the test server with a fake clock set by at(). The tests
 * cover age levels, the minors' 20:00 to 21:00 window, the guests' 08:00 to 22:00 window and their
 * one-hour budget over 15 days. They also cover online minutes, the per-minute play timer, and
 * single and monthly payment caps by age. The helpers keep the last dialog seen so that shown()
 * can demand a new one. settle() waits until every logged request is answered, and tick() forces
 * the timer's next check.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.MTimer;
import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** Anti-addiction rules, play timer and payment limits against the server stand-in, whose clock sets day and hour. */
public class AntiAddictionTest extends SdkTestBase {

    /**
     * P is the phone account used throughout, and GUEST is the guest welcome toast that the
     * minutes left are appended to.
     */
    static final String P = "13800000001", GUEST = "欢迎你 用户:游客,目前剩余时间：";
    /**
     * The dialog seen before the latest action: shown() requires a different one, and pay() with
     * no notice requires the same one.
     */
    AlertDialog last;

    @After
    public void resetStatics() throws Exception {
        // MTimer keeps static state, so each test stops the timer to keep it from running into the
        // next test.
        MTimer.stopTimer();
    }

    @Test
    public void ageCountsByYearAndMonth() throws Exception {
        at("2025-12-12T20:30:00");
        start(params());
        user(P, "20081201"); // 17 years
        // The levels expected are 20 for adults, 19 for ages 16 and 17, 18 for ages 8 to 15, and
        // 17 under 8.
        assertEquals(19, level());
        // Moving the clock back lowers the age; each pair is a year and the level expected at that
        // age.
        for (int[] c : new int[][]{{2024, 19}, {2023, 18}, {2016, 18}, {2015, 17}}) { // 16, 15, 8, 7 years
            at(c[0] + "-12-01T12:00:00");
            login();
            assertEquals(c[1], level());
        }
        at("2026-11-30T12:00:00"); // 17 years 11 months: a minor, kept out on a Monday
        login();
        assertTrue(shown("m_TextView").contains("禁用时间段"));
        assertEquals(19, level());
        at("2026-12-01T12:00:00"); // 18 years 0 months: no limit, and the minor's timer is gone
        login();
        assertEquals(20, level());
        assertEquals("欢迎你 用户:" + P, toast());
        // The static timer field of MTimer is read by reflection with a null target.
        assertNull(mt("timer").get(null));
    }

    @Test
    public void minorsPlayOnlyOnHolidaysFrom20To21() throws Exception {
        at("2026-12-10T20:30:00"); // Thursday
        start(params());
        user(P, "20120601");
        // A minor on a Thursday evening is blocked.
        assertTrue(shown("m_TextView").contains("禁用时间段"));
        at("2026-12-11T20:00:00"); // Friday
        login();
        // At 20:00, the start of the window, the toast reports 61, one more than the 60 minutes
        // left until 21:00.
        assertEquals("欢迎你 用户:" + P + " ,目前剩余时长:61", toast());
        assertTrue(shown("m_TextView2").startsWith("未成年人用户仅可周五、周六、周日"));
        // At 21:00 sharp the window is closed.
        at("2026-12-11T21:00:00");
        login();
        assertTrue(shown("m_TextView").contains("禁用时间段"));
        // A fake app task lets the test see that the exit button finishes and removes the app's
        // task.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(task));
        click("notplay_out");
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        at("2026-12-12T20:30:00"); // online since Friday 20:00: the day's hour is used up
        login();
        assertTrue(shown("m_TextView").contains("已达1小时"));
    }

    @Test
    public void guestsPlayAnHourIn15DaysFrom8To22() throws Exception {
        at("2026-12-07T22:00:00");
        start(params());
        session(0, "");
        login();
        // 22:00 already falls in the guests' closed hours, and so does 07:59 below.
        assertTrue(shown("m_TextView").contains("22时至次日8时"));
        at("2026-12-08T07:59:00");
        login();
        assertTrue(shown("m_TextView").contains("22时至次日8时"));
        at("2026-12-08T08:00:00");
        login();
        // At 08:00 a guest with no minutes used sees 61; at 08:59 it is 61 - 59 = 2.
        assertEquals(GUEST + 61, toast());
        at("2026-12-08T08:59:00");
        login();
        assertEquals(GUEST + 2, toast());
        // onDestroy reports the session, and settle waits for the server's answer before the clock
        // moves on.
        WelretiaSDK.getInstance().onDestroy();
        settle();
        at("2026-12-09T10:00:00"); // 0 minutes today, 59 in 15 days
        login();
        // The count is still 2, because the 59 minutes of the previous day count toward the 15-day
        // budget.
        assertEquals(GUEST + 2, toast());
        at("2026-12-09T10:01:00");
        // One more minute makes 60 in 15 days, so the guest is refused.
        login();
        assertTrue(shown("m_TextView").contains("体验时长已超过1小时"));
    }

    @Test
    public void behaviourCountsTheMinutesOnline() throws Exception {
        at("2026-12-07T10:00:00");
        start(params());
        user(P, "19900101"); // an adult, online at 10:00
        // After 25 minutes the adult leaves, and onDestroy sends the online time.
        at("2026-12-07T10:25:00");
        WelretiaSDK.getInstance().onDestroy();
        settle();
        at("2026-12-07T11:00:00");
        login();
        // The next login reports 25, so the 35 minutes spent offline are not counted.
        assertEquals("25", StartHttpLink.login_time);
    }

    @Test
    public void playTimerEndsPlayAt21OrAtTheLimit() throws Exception {
        at("2026-12-07T10:00:00");
        start(params());
        session(0, "");
        login();
        at("2026-12-07T10:59:00");
        login(); // a guest with 59 minutes: the next minute asks the time, the one after reaches the limit
        // Waits for the per-minute check to log that play is within time.
        tick("正常时间内");
        // The following check reaches 60 minutes and opens the refusal dialog.
        tick(null);
        assertTrue(shown("m_TextView").contains("体验时长已超过1小时"));
        // The timer stops itself once the limit is reached.
        assertNull(mt("timer").get(null));

        at("2026-12-11T20:00:00");
        user(P, "20120601"); // a minor on Friday evening
        // After pause and resume the minor's timer still runs, as the checks below show.
        WelretiaSDK.getInstance().onPause();
        WelretiaSDK.getInstance().onResume();
        at("2026-12-11T20:59:00");
        tick("正常时间内");
        // At 20:59 the check passes without opening a new dialog.
        assertSame(last, dialog());
        at("2026-12-11T21:00:00");
        // At 21:00 the next check blocks the minor and clears the timer.
        tick(null);
        assertTrue(shown("m_TextView").contains("禁用时间段"));
        assertNull(mt("timer").get(null));

        WelretiaSDK.getInstance().onDestroy();
        settle();
        at("2026-12-12T20:05:00");
        login();
        server.stop(); // out of reach: the device's clock says 21:00
        LocalTime now = LocalTime.from(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()).atZone(ZoneId.systemDefault()));
        // Moves the device clock to the next 21:00, adding a day if that time has already passed
        // today.
        Duration to21 = Duration.between(now, LocalTime.of(21, 0));
        ShadowSystemClock.advanceBy(to21.isNegative() ? to21.plusDays(1) : to21);
        // With the server stopped, the check still blocks at the device's 21:00.
        tick(null);
        assertTrue(shown("m_TextView").contains("禁用时间段"));
    }

    @Test
    public void startingTheTimerAgainKeepsOneTimerAndItsMinute() throws Exception {
        // Timer threads already running before this test, including any left by other tests.
        Set<Thread> before = timerThreads();
        String token = "t1";
        MTimer.StartTimer(activity, "10086", token, "0", true, 60, new StartHttpLink());
        // A second start with the same token must not add a thread.
        MTimer.StartTimer(activity, "10086", token, "0", true, 60, new StartHttpLink());
        // The count is set to 30 to see whether a restart resets it.
        mt("count").setInt(null, 30);
        // The token is equal but held in a new String object, so the check must compare by value
        // rather than identity.
        MTimer.StartTimer(activity, "10086", new String(token), "0", true, 60, new StartHttpLink()); // the same token
        // The count was not reset to zero.
        assertTrue(mt("count").getInt(null) >= 30);
        // Waits until exactly one new Timer- thread exists.
        waitFor("one timer", () -> {
            Set<Thread> started = timerThreads();
            started.removeAll(before);
            return started.size() == 1;
        });
    }

    static Set<Thread> timerThreads() {
        // java.util.Timer names its threads Timer-N by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    @Test
    public void paymentsAreLimitedByAgeAndMonth() throws Exception {
        at("2026-12-11T20:30:00"); // Friday evening: minors may play
        start(params());
        // A phone session for a user with no real name.
        session(3, "13900000000");
        login(); // no real name
        pay(1, "未实名用户不能充值");
        // A seven-year-old may not pay at all.
        user("13900000001", "20190101"); // 7
        pay(1, "未满8岁");

        user("13900000002", "20090101"); // 17
        // At 17 a single payment of 101 is refused while 100 passes.
        pay(101, "单次充值金额不得超过100");
        pay(100, null);
        new StartSmrzHttp().SubAmount(activity, "10086", StartHttpLink.token, "300"); // paid on another device
        settle();
        login();
        assertEquals("300", StartHttpLink.Cumulative_Amount);
        pay(100, null); // 300 on the server + 100
        AccountManager.getInstance().SubAmount(activity);
        pay(1, "400元人民币，您已超额"); // 300 + 100 this session + 1
        // The server total is now 300 + 100 = 400.
        login();
        assertEquals("400", StartHttpLink.Cumulative_Amount);

        user("13900000003", "20140101"); // 12
        // At 12 a single payment is capped at 50 and the monthly total at 200, so four payments of
        // 50 reach the cap and one more is refused.
        pay(51, "单次充值金额不得超过50");
        for (int i = 0; i < 4; i++) {
            pay(50, null);
            AccountManager.getInstance().SubAmount(activity);
        }
        pay(1, "200元人民币，您已超额");

        user("13900000004", "19900101");
        // An adult has no cap.
        pay(5000, null);
        session(0, "");
        login();
        // A guest session refuses any payment.
        pay(1, "游客体验模式下，不能充值");
        // NoLimitMode "true" lifts every limit, even for a guest.
        WelretiaSDK.getInstance().getSDKParams().put("NoLimitMode", "true");
        pay(5000, null);
    }

    int level() {
        // The level of the logged-in user, read from AccountManager.
        return AccountManager.getInstance().getUserinfo().getYp_Level();
    }

    /**
     * Opens a private static field of MTimer; callers read and write it with a null target.
     */
    static Field mt(String name) throws Exception {
        Field f = MTimer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    String shown(String id) {
        // Fails unless the action opened a dialog other than the one recorded.
        assertNotSame(last, dialog());
        return text(id);
    }

    long logs(String start) {
        // Counts the Robolectric log messages that start with the prefix.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(start)).count();
    }

    /** Waits until every request to the server is answered. */
    void settle() {
        // The requests logged with 请求 must equal the answers logged with 返回 plus the failures
        // logged with 请求失败.
        waitFor("answers", () -> logs("请求 ") == logs("返回 ") + logs("请求失败"));
    }

    /** A saved session of this mode (0 guest, 3 phone), logged in again by auto-login. */
    void session(int mode, String phone) throws Exception {
        // LoginTime is today's date by the fake clock, so the saved session is dated the current
        // day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(ShadowSystem.currentTimeMillis()));
        new AccountDataManager().save(activity, new JSONObject().put("LoginTime", today).put("Login_Mode", mode)
                .put("account", phone).put("password", "").put("phone", phone).toString());
    }

    void login() {
        // Set before login so that the SDK logs in again from the saved session.
        AccountManager.firstAutoLogin = true;
        WelretiaSDK.getInstance().login();
        // Recorded before the answers arrive so that shown() can detect the dialog the login leads
        // to.
        last = dialog();
        settle();
        // Two more seconds on the fake clock plus idling run any work posted with a delay, and
        // settle then waits for the requests it made.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        settle();
    }

    /** A phone user's first login: a name and an ID with this birthday (yyyyMMdd) go in the real-name dialog. */
    void user(String phone, String birthday) throws Exception {
        session(3, phone);
        login();
        // Builds 17 characters: an area code, the birthday and the sequence 123.
        String id = "110101" + birthday + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weights are 2^(17-i) mod 11: i=0 gives 131072 mod 11 = 7, and i=16 gives 2.
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        type("smrz_name", "张三");
        // The weighted sum mod 11 indexes the check character: 0 gives 1, and 2 gives X.
        type("smrz_idcard", id + "10X98765432".charAt(sum % 11));
        last = dialog();
        click("smrz_update");
        settle();
    }

    void pay(int amount, String notice) {
        last = dialog();
        // CheckPayMentAmount returns true when the payment is allowed, so a null notice means the
        // payment is expected to pass.
        assertEquals(notice == null, AccountManager.getInstance().CheckPayMentAmount(amount));
        idle();
        if (notice == null) {
            // An allowed payment opens no dialog.
            assertSame(last, dialog());
        } else {
            // The dialog text serves as the failure message if the notice is missing.
            assertTrue(shown("m_TextView2"), shown("m_TextView2").contains(notice));
        }
    }

    /** Brings the play timer's next per-minute check within a second. */
    void tick(String log) throws Exception {
        // The baseline log count, so only a new occurrence ends the wait.
        long n = log == null ? 0 : logs(log);
        last = dialog();
        mt("count").setInt(null, 59);
        // With no log given, the check counts as done once a dialog other than the last one shows.
        waitFor("timer check", () -> log == null ? dialog() != last : logs(log) > n);
        idle();
    }
}
