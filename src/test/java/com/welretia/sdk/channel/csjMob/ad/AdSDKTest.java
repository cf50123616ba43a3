/*
 * Drives AdSDK.showAdvertise under Robolectric for position 0, which puts a view in the activity's
 * content frame, and positions 1 and 2, which log full-screen ad events, with 2 also running the
 * reward callback. Results are read from the view tree and from ShadowLog: plain log lines through
 * logged, analytics events through events. Each test first calls start with parameters built by
 * ads, which returns only after TTMediationAdSdk reports its config loaded. Tests then show ads
 * and call idle, so that loads answered later on the main looper arrive before the asserts.
 */
package com.welretia.sdk.channel.csjMob.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.welretia.sdk.R;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.splash.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game shows each kind of ad through AdSDK, on the ad service stand-in. */
public class AdSDKTest extends SdkTestBase {

    /**
     * Counts calls of the callback that show passes. JUnit makes a new instance for each test, so
     * it starts at 0 in every test.
     */
    private int rewards;

    /**
     * Fills p in place with the app id, app name and the banner, interstitial and video unit ids,
     * sets each named flag to "true", and returns p for chaining. A flag left out is not put at
     * all, so ads(params()) gives the banner placement that bannerAtBottomOrTop expects at the
     * top.
     */
    static SDKParams ads(SDKParams p, String... flags) {
        p.put("CSJ_GROMORE_AD_APPID", "5001").put("CSJ_GROMORE_AD_APPNAME", "Game").put("CSJ_GROMORE_AD_BANNER", "b1")
                .put("CSJ_GROMORE_AD_INTERATION", "i1").put("CSJ_GROMORE_AD_VIDEO", "v1");
        for (String flag : flags) {
            p.put(flag, "true");
        }
        return p;
    }

    /**
     * Needs the whole message to be equal; a line that only contains msg does not count.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** How often the analytics event came with the channel's data. */
    static long events(String name) {
        // Matches the full message, so the same event with other data, or with none, is not
        // counted. Every earlier line in the test counts, which is why counts keep growing across
        // the restarts in one test.
        return ShadowLog.getLogsForTag("WelretiaAnalytics").stream()
                .filter(l -> l.msg.equals("event: " + name + " {广告渠道=穿山甲聚合}")).count();
    }

    @Override
    protected void start(SDKParams params) {
        super.start(params);
        // configLoaded in TTMediationAdSdk is static and never cleared, so on a second start
        // within a test this wait ends at once.
        waitFor("the ad config", TTMediationAdSdk::configLoadSuccess);
    }

    private void show(int pos) {
        // The lambda increments rewards each time AdSDK calls it, whatever the position.
        AdSDK.getInstance().showAdvertise(pos, () -> rewards++);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private View ad() {
        // Tests expect the ad view to be the first child of the content frame.
        return content().getChildAt(0);
    }

    private static int gravity(View v) {
        // The cast throws ClassCastException if the view's layout params are not FrameLayout ones.
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    private void after(int ms) {
        // Advances the main looper's clock by ms and runs what falls due, so the splash checks can
        // stop at 2999 ms and then at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerAtBottomOrTop() {
        start(ads(params(), "CSJ_GROMORE_AD_BANNER_BOTTOM"));
        show(0);
        // GMBaseAd.load posts its answer to the main looper, so the banner view exists only after
        // idle.
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, gravity(ad()));
        // GMBannerAd fires the show callback only the first time its view is attached, giving
        // exactly one event.
        assertEquals(1, events("横幅-展示"));
        show(0); // a new banner takes the place of the one shown
        idle();
        // The first banner view must be removed, not stacked under the new one.
        assertEquals(1, content().getChildCount());
        // The same test restarts without the bottom flag and expects top placement.
        start(ads(params()));
        show(0);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER, gravity(ad()));
    }

    @Test
    public void aMissingAppNameTakesTheDefault() {
        start(ads(params()).put("CSJ_GROMORE_AD_APPNAME", null));
        // With the app name put as null, the init log must show WelreTia_Game as the name.
        assertTrue(logged("GMAdManagerHolder", "init appId=5001, appName=WelreTia_Game"));
    }

    @Test
    public void interstitialShownAndReloadedAfterClose() {
        start(ads(params()));
        // idle delivers the reload that follows the close, so the second show finds a loaded ad.
        // Without it, see adsAskedForWhileReloadingAreNotShown.
        show(1);
        idle();
        show(1);
        assertEquals(2, events("插屏-展示"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReloadsAfterClose() {
        start(ads(params()));
        // The reward is expected before any idle, so it must come during the show itself.
        show(2);
        assertEquals(1, rewards);
        idle();
        show(2);
        assertEquals(2, rewards);
        // Two shows give two show events and two full-play events.
        assertEquals(2, events("激励-展示"));
        assertEquals(2, events("激励-完整播放"));
    }

    @Test
    public void clicksAndSplashFlagsReachAnalytics() {
        start(ads(params()));
        show(0);
        idle();
        // Tapping the banner view runs its click listener, which should log one banner click
        // event.
        ad().performClick();
        assertEquals(1, events("横幅-点击"));

        // The show and click preferences are set before restarting. With no splash unit in the
        // params, no splash show event follows, even after 3000 ms.
        Utils.initPreferences(RuntimeEnvironment.getApplication());
        Utils.writePreferences("show", true);
        Utils.writePreferences("click", true);
        start(ads(params()));
        after(3000);
        assertEquals(0, events("开屏-展示"));
        // With a splash unit set, the splash show event is due exactly 3000 ms after start: none
        // at 2999 ms, one after one more millisecond.
        SDKParams splash = ads(params()).put("CSJ_GROMORE_AD_SPLASH", "s1");
        start(splash);
        after(2999);
        assertEquals(0, events("开屏-展示"));
        after(1);
        assertEquals(1, events("开屏-展示"));
        // A second start with the same params adds no splash show; by then one splash click event
        // has been logged.
        start(splash);
        after(3000);
        assertEquals(1, events("开屏-展示"));
        assertEquals(1, events("开屏-点击"));
    }

    @Test
    public void onDestroyDestroysTheLoadedAds() {
        start(ads(params()));
        // GMBaseAd.destroy clears ready and drops pending load answers, so both full-screen shows
        // should fail with the load-first log line and give no reward.
        WelretiaSDK.getInstance().onDestroy();
        show(1);
        show(2);
        assertTrue(logged("WelretiaCSJJHad", "请先加载广告"));
        assertEquals(0, rewards);
    }

    @Test
    public void adsAskedForWhileReloadingAreNotShown() {
        start(ads(params()));
        // With no idle between the two shows of each kind, the reload after the first close has
        // not answered yet. The second show of each kind therefore logs the load-first line,
        // leaving one interstitial event and one reward.
        show(1);
        show(1);
        show(2);
        show(2);
        assertTrue(logged("WelretiaCSJJHad", "请先加载广告"));
        assertEquals(1, events("插屏-展示"));
        assertEquals(1, rewards);
    }

    @Test
    public void templateAdsCloseWithTheirButton() {
        // The two IS_NATIVE flags switch banner and interstitial to template views with the id
        // R.id.iv_listitem_express.
        start(ads(params(), "CSJ_GROMORE_BANNER_IS_NATIVE", "CSJ_GROMORE_INTERATION_IS_NATIVE"));
        show(0);
        idle();
        ViewGroup banner = activity.findViewById(R.id.iv_listitem_express);
        assertSame(banner, ad());
        assertEquals(1, events("横幅-展示"));
        // Child 1 of the template must be the close ImageView drawn from R.drawable.close_bg.
        // Clicking it detaches the whole banner from its parent.
        ImageView close = (ImageView) banner.getChildAt(1);
        assertEquals(R.drawable.close_bg, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertNull(banner.getParent());

        show(1);
        idle();
        // The template interstitial is centred, unlike the banner.
        assertEquals(Gravity.CENTER, gravity(activity.findViewById(R.id.iv_listitem_express)));
        assertEquals(1, events("插屏-展示"));
    }

    @Test
    public void templateAdsKeepTheirSlotAndPlace() {
        start(ads(params(), "CSJ_GROMORE_BANNER_IS_NATIVE", "CSJ_GROMORE_INTERATION_IS_NATIVE"));
        show(0);
        idle();
        show(0); // the new template banner takes the place of the one shown
        idle();
        assertEquals(1, content().getChildCount());
        View banner = ad();
        assertEquals(Gravity.TOP | Gravity.CENTER, gravity(banner));
        show(1);
        idle();
        // The interstitial template is added as a second child, and the banner keeps its place and
        // its top gravity.
        assertEquals(2, content().getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER, gravity(banner));
        assertEquals(Gravity.CENTER, gravity(content().getChildAt(1)));
    }
}
