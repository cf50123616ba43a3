/*
 * Inits the SDK with ad settings and asks for a rewarded ad at once, before the ad config has
 * arrived. After the looper idles, only the initialization has reached the game. The reward
 * callback fires once the config loads, and the log then shows the ad manager's init and a loaded
 * full-video and rewarded ad.
 */
package com.welretia.sdk.channel.csjMob.ad;

import static com.welretia.sdk.channel.csjMob.ad.AdSDKTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welretia.sdk.SdkTestBase;
import com.welretia.sdk.WelretiaSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Its own class: the stand-in's config loads once per JVM. */
public class AdSDKInitTest extends SdkTestBase {

    @Test
    public void initStartsTheAdsAndServesARequestMadeBeforeTheConfig() {
        // The Activity is built here instead of in start(), so the ad request can be made before
        // the looper runs init's queued work.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelretiaSDK.getInstance().init(activity, AdSDKTest.ads(params()).put("CSJ_GROMORE_AD_APPNAME", ""), this);
        AdSDK.getInstance().showAdvertise(2, () -> received.add("reward"));
        idle();
        assertEquals("[initialized]", received.toString());
        // The reward arrives only after the config loads, later than the idle above.
        waitFor("the config", () -> received.contains("reward"));
        assertTrue(logged("GMAdManagerHolder", "init appId=5001, appName=WelreTia_Game"));
        assertTrue(logged("WelretiaCSJJHad", "onFullVideoAdLoad....加载成功！"));
        assertTrue(logged("WelretiaCSJJHad", "load RewardVideo ad success !true"));
    }
}
