/*
 * Connects a mediated ad SDK to a host Activity as a single shared object. initSDK reads ad-unit
 * IDs and flags from SDKParams, initialises the mediation SDK, preloads interstitial and rewarded
 * ads, and prepares the overlay layout and the content ViewGroup. showAdvertise is the display
 * entry point: pos 0 is banner, 1 is interstitial, and any other value is rewarded video. It
 * dispatches at once when the mediation config is ready; otherwise it registers
 * mSettingConfigCallback, which later repeats the same dispatch from the stored advertiseType.
 * When the matching native flag is set, banner and interstitial run as template ads placed by
 * InformationFlowAd and getExpressAdView. Show and click events go to WelretiaAnalytics with the
 * shared oMap, and rewarded verification notifies the stored IAdsListener.
 */
package com.welretia.sdk.channel.csjMob.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.config.GMAdManagerHolder;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSDK {

    private static final String TAG = "WelretiaCSJJHad";
    /**
     * Slot code that showAdvertise receives for the banner; the code treats 1 as interstitial and
     * every other value as rewarded video.
     */
    private static final int BANNER_POS = 0;
    /**
     * Host activity set by initSDK; every ad object, inflated layout and added content view is
     * built against it.
     */
    private Activity context;
    /**
     * Base layout for overlay ads, built in fetchAd with top-centre or bottom-centre gravity.
     * Template ads copy it so that their own gravity changes never alter it. It stays null when
     * fetchAd's layout condition is false.
     */
    private FrameLayout.LayoutParams params;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdSDK instance;

    /**
     * Extra parameters attached to every analytics event this class sends; logMapInit fills it
     * with a single ad channel label.
     */
    private Map<String, Object> oMap;

    private AdSDK() {
    }

    /**
     * Returns the single shared AdSDK, creating it on first use; all ad state and listeners live
     * in this one object.
     */
    public static AdSDK getInstance() {
        if (instance == null) {
            instance = new AdSDK();
        }
        return instance;
    }

    /**
     * The order of the calls matters. parseSDKParams fills the IDs that initAD and fetchAd test.
     * logMapInit creates oMap before any ad callback or the delayed splash report can send an
     * event with it.
     */
    public void initSDK(Activity context, SDKParams params) {
        Log.d(TAG, "initSDK");
        this.context = context;
        parseSDKParams(params);
        initAD();
        logMapInit();
        fetchAd();

        // Of the registered lifecycle methods, only onDestroy does any work. It detaches the
        // config callback and destroys whichever ad objects currently exist.
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onDestroy() {
                //解除config回调注册
                TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
                //Banner广告
                if (mTTBannerViewAd != null) {
                    mTTBannerViewAd.destroy();
                }
                //插屏广告
                if (mTTFullVideoAd != null) {
                    mTTFullVideoAd.destroy();
                }
                //激励视频广告
                if (mttRewardAd != null) {
                    mttRewardAd.destroy();
                }
                //信息流广告
                if (mTTAdNative != null) {
                    mTTAdNative.destroy();
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void attachBaseContext(Context base) {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

        });
    }

    /**
     * Builds a fresh parameter map each time initSDK runs, replacing any earlier one.
     */
    private void logMapInit() {
        oMap = new HashMap<>();
        oMap.put("广告渠道", "穿山甲聚合");
    }

    private void initAD() {
        // Nothing initialises without an app ID. A missing or empty CSJ_GROMORE_AD_APPNAME falls
        // back to a fixed default name.
        if (appId != null && appId.length() > 0) {
            if (appName == null || appName.length() < 1) {
                appName = "WelreTia_Game";
            }
            // Splash reporting below is only set up when the SDK has been initialised here with a
            // non-empty app ID.
            GMAdManagerHolder.init(context, appId, appName);
            //上报开屏的打点
            if (splashAdPosId != null && splashAdPosId.length() > 0) {
                // 延时3秒读取开屏时记录的上报标记
                Handler handler = new Handler();
                // The splash screen records show and click flags in preferences. After 3000 ms on
                // the main looper, each flag that is set is sent as one analytics event.
                handler.postDelayed(() -> {
                    Utils.initPreferences(context);
                    // show 曝光 click 点击
                    if (Utils.readPreferences("show")) {
                        WelretiaAnalytics.getInstance().event("开屏-展示",oMap);
                        // The flag is reset after sending so that the same splash impression is
                        // not reported again on the next start; the click flag below follows the
                        // same rule.
                        Utils.writePreferences("show", false);
                    }
                    if (Utils.readPreferences("click")) {
                        WelretiaAnalytics.getInstance().event("开屏-点击",oMap);
                        Utils.writePreferences("click", false);
                    }
                }, 3000);
            }
        }
    }

    /**
     * Preloads what can be prepared before display. Banner setup through initUnitySdkBanner and
     * interstitial preloading are skipped in native mode, because those slots then load template
     * ads on demand. The rewarded ad is preloaded whenever a video ID exists.
     */
    private void fetchAd() {
        if (bannerId != null && bannerId.length() > 0 && !isBannerNative) {//初始化unitySdk
            GMAdManagerHolder.initUnitySdkBanner(context);
        }
        if (interstitialId != null && interstitialId.length() > 0 && !isInterstitialNative) {//提前预加载穿山甲全屏广告
            loadInterstitialVideo();
        }
        if (videoId != null && videoId.length() > 0) {//提前预加载穿山甲激励视频
            loadVideoAd();
        }
        // When this condition is false, params and viewGroup stay null. The banner and template
        // paths both add and remove views through them.
        if ((isBannerNative || isInterstitialNative) || (bannerId != null && bannerId.length() > 0)) {//展示模板广告
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bannerBottom) {
                // For example, with CSJ_GROMORE_AD_BANNER_BOTTOM true the gravity is
                // BOTTOM|CENTER, so the banner sits at the bottom centre of the content view.
                // False gives TOP|CENTER.
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            } else {
                params.gravity = Gravity.TOP | Gravity.CENTER;
            }
            // android.R.id.content is the activity's content root. It is the parent of every ad
            // view this class adds or removes.
            viewGroup = context.findViewById(android.R.id.content);
        }
    }

    private String appId;
    private String splashAdPosId;
    private String bannerId;
    private String appName;
    private String interstitialId;
    private String videoId;
    private boolean debug;
    /**
     * The true default is overwritten by parseSDKParams with whatever getBoolean returns for the
     * key.
     */
    private boolean bannerBottom = true;//banner是否在底部
    private boolean isBannerNative = false;//banner是否使用模板广告
    private boolean isInterstitialNative = false;//插屏是否使用模板广告

    //解析SDK配置参数
    private void parseSDKParams(SDKParams params) {
        // Reads every setting once. Later code tests each string for null or empty before use, so
        // an absent key simply disables that ad type.
        appId = params.getString("CSJ_GROMORE_AD_APPID");//应用编号
        bannerId = params.getString("CSJ_GROMORE_AD_BANNER");//banner广告位置
        interstitialId = params.getString("CSJ_GROMORE_AD_INTERATION");//插屏广告位置
        videoId = params.getString("CSJ_GROMORE_AD_VIDEO");//视频广告位置
        splashAdPosId = params.getString("CSJ_GROMORE_AD_SPLASH");//开屏广告位置
        appName = params.getString("CSJ_GROMORE_AD_APPNAME");//应用名称
        debug = params.getBoolean("CSJ_GROMORE_AD_DEBUG");
        bannerBottom = params.getBoolean("CSJ_GROMORE_AD_BANNER_BOTTOM");//banner是否在底部
        isBannerNative = params.getBoolean("CSJ_GROMORE_BANNER_IS_NATIVE");//banner模板广告标记
        isInterstitialNative = params.getBoolean("CSJ_GROMORE_INTERATION_IS_NATIVE");//插屏模板广告标记

        Log.d(TAG, "CSJ_GROMORE_AD_SPLASH=" + splashAdPosId);
        Log.d(TAG, "CSJ_GROMORE_AD_APPID=" + appId);
        Log.d(TAG, "CSJ_GROMORE_AD_BANNER=" + bannerId);
        Log.d(TAG, "CSJ_GROMORE_AD_INTERATION=" + interstitialId);
        Log.d(TAG, "CSJ_GROMORE_AD_VIDEO=" + videoId);
        Log.d(TAG, "CSJ_GROMORE_BANNER_IS_NATIVE=" + isBannerNative);
        Log.d(TAG, "CSJ_GROMORE_INTERATION_IS_NATIVE="+isInterstitialNative);
    }

    //广告判断
    private int advertiseType = BANNER_POS;
    /**
     * Listener told when a rewarded video's reward is verified. It is only stored for rewarded
     * requests, so banner and interstitial calls leave the previous value in place.
     */
    private IAdsListener iAdsListener;
    /**
     * pos is saved in advertiseType before anything else, because the deferred config callback
     * reads that field rather than a parameter. If showAdvertise is called again before the config
     * arrives, only the latest pos is served. For example, showAdvertise(2, l) with no config
     * stores l and registers the callback, and the callback later calls showVideoAd.
     */
    public void showAdvertise(int pos,IAdsListener adsListener) {
        advertiseType = pos;
        //判断是否已有可用config，如有，直接load广告，否则注册config回调
        if (TTMediationAdSdk.configLoadSuccess()) {
            Log.i(TAG,"load ad 当前config配置存在，直接加载广告");
            //直接加载广告
            if (advertiseType == BANNER_POS) {
                if (!isBannerNative) {
                    loadBannerAd();
                } else {
                    InformationFlowAd(BANNER_POS);
                }
            } else if (advertiseType == 1) {
                if (!isInterstitialNative) {
                    showInterstitialVideo();
                } else {
                    InformationFlowAd(1);
                }
            } else {
                iAdsListener = adsListener;
                showVideoAd();
            }
        } else {
            Log.i(TAG,"load ad 当前config配置不存在，正在请求config配置....");
            // Matches the immediate branch: only rewarded requests keep the listener.
            if (advertiseType != BANNER_POS && advertiseType != 1) {
                iAdsListener = adsListener;
            }
            //注册config回调
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Runs the same dispatch as showAdvertise once the mediation config loads, using advertiseType
     * as it stands at that moment. This same instance is passed to unregisterConfigCallback in
     * onDestroy.
     */
    private TTSettingConfigCallback mSettingConfigCallback = () -> {
        Log.i(TAG,"load ad 在config 回调中加载广告");
        //在成功回调后进行广告加载
        if(advertiseType == BANNER_POS){
            if(!isBannerNative){
                loadBannerAd();
            }else {
                InformationFlowAd(BANNER_POS);
            }
        }else if(advertiseType == 1){
            if(!isInterstitialNative){
                showInterstitialVideo();
            }else {
                InformationFlowAd(1);
            }
        }else{
            showVideoAd();
        }
    };

    //加载banner广告
    private GMBannerAd mTTBannerViewAd;
    /**
     * Each call destroys the previous GMBannerAd, takes its view off the screen and creates a new
     * one. The banner refreshes itself every 30 seconds once loaded.
     */
    public void loadBannerAd() {
        if (mTTBannerViewAd != null) {
            mTTBannerViewAd.destroy();
            viewGroup.removeView(BannerView);
        }
        mTTBannerViewAd = new GMBannerAd(context, bannerId);
        //设置广告事件监听
        mTTBannerViewAd.setAdBannerListener(ttAdBannerListener);
        //构造广告请求参数AdSlot
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(320, 150)
                .setRefreshTime(30)//轮播间隔，单位秒
                .setAllowShowCloseBtn(true)
                .build();
        //加载广告
        mTTBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.i(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                // Removes the last stored banner view from the content view so that no stale
                // banner stays on screen after a failed load.
                viewGroup.removeView(BannerView);
                if (mTTBannerViewAd != null) {
                    Log.i(TAG, "banner adLoadInfo:" + mTTBannerViewAd.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdLoaded() {
                // Bidding details are only logged; they do not decide whether or where the banner
                // is shown.
                List<GMAdEcpmInfo> ecpmInfos = mTTBannerViewAd.getMultiBiddingEcpm();
                if (ecpmInfos != null) {
                    for (GMAdEcpmInfo ecpm : ecpmInfos) {
                        Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId() + "  ReqBiddingType:" + ecpm.getReqBiddingType() + "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag() + "  ErrorMsg:" + ecpm.getErrorMsg());
                    }
                }
                if (mTTBannerViewAd != null) {
                    //获取BannerView
                    BannerView = mTTBannerViewAd.getBannerView();
                    // A view can have only one parent, so the banner view is detached from the
                    // content view before addContentView attaches it again.
                    if (BannerView.getParent() != null) {
                        viewGroup.removeView(BannerView);
                    }
                    // Added with the shared params, whose gravity is the configured top or bottom.
                    context.addContentView(BannerView, params);
                    Log.i(TAG, "adNetworkPlatformId: " + mTTBannerViewAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mTTBannerViewAd.getAdNetworkRitId() + "   preEcpm: " + mTTBannerViewAd.getPreEcpm());
                }
                Log.i(TAG, "banner load success ");
                if (mTTBannerViewAd != null) {
                    Log.i(TAG, "banner adLoadInfo:" + mTTBannerViewAd.getAdLoadInfoList().toString());
                }
            }
        });
    }

    /**
     * The banner view currently in use, replaced on each successful banner load and removed before
     * the next reload.
     */
    private View BannerView;
    /**
     * Shared by every GMBannerAd that loadBannerAd creates; only the show and click callbacks send
     * analytics events.
     */
    GMBannerAdListener ttAdBannerListener = new GMBannerAdListener() {
        @Override
        public void onAdClicked() {
            Log.d(TAG,"onAdClicked");
            WelretiaAnalytics.getInstance().event("横幅-点击",oMap);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG,"onAdShow");
            WelretiaAnalytics.getInstance().event("横幅-展示",oMap);
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG,"onAdShowFail :"+adError.toString());
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG,"onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG,"onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG,"onAdClosed");
        }
    };

    //加载插屏广告
    private GMFullVideoAd mTTFullVideoAd;
    /**
     * Set to true by the load and cache callbacks and to false on load failure.
     * showInterstitialVideo also requires isReady, so a leftover true alone never shows an ad.
     */
    private boolean isLoadSuccess; // 视频是否加载成功
    //开始加载插屏广告
    private void loadInterstitialVideo() {
        // Replaces the field on each call. The close listener destroys the previous instance and
        // clears it before calling here again.
        mTTFullVideoAd = new GMFullVideoAd(context, interstitialId);
        //构造广告请求参数AdSlot
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())//个性化参数
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())//个性化参数
                .setUserID("123456") //用户id
                .setOrientation(1) //期望视频的播放方向
                .build();
        //加载广告
        mTTFullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                isLoadSuccess = false;
                Log.i(TAG, "onFullVideoLoadFail....全屏加载失败！");
                if(mTTFullVideoAd != null){
                    Log.i(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onFullVideoAdLoad() {
                isLoadSuccess = true; //视频加载成功
                List<GMAdEcpmInfo> ecpmInfos = mTTFullVideoAd.getMultiBiddingEcpm();
                if (ecpmInfos != null) {
                    for (GMAdEcpmInfo ecpm : ecpmInfos) {
                        Log.d(TAG, "多阶+client相关信息 AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId() + "  ReqBiddingType:" + ecpm.getReqBiddingType() + "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag() + "  ErrorMsg:" + ecpm.getErrorMsg());
                    }
                }
                Log.d(TAG, "onFullVideoAdLoad....加载成功！");
                if(mTTFullVideoAd != null){
                    Log.d(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onFullVideoCached() {
                isLoadSuccess = true; //视频缓存成功。
                Log.d(TAG, "onFullVideoCached....缓存成功！");
            }
        });
    }

    //展示插屏广告
    public void showInterstitialVideo() {
        // All three checks must pass: a load callback has fired, the object exists, and the SDK
        // reports it ready. Otherwise only an error is logged, and no load is started from here.
        if (isLoadSuccess && mTTFullVideoAd != null && mTTFullVideoAd.isReady()) {
            //设置全屏广告监听回调
            mTTFullVideoAd.setFullVideoAdListener(mTTFullVideoAdListener);
            mTTFullVideoAd.showFullAd(context);
            Logger.i(TAG, "adNetworkPlatformId: " + mTTFullVideoAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mTTFullVideoAd.getAdNetworkRitId() + "   preEcpm: " + mTTFullVideoAd.getPreEcpm());
        } else {
            Log.e(TAG, "请先加载广告");
        }
    }

    /**
     * Sends show and click analytics for standard interstitials and reloads the ad after it is
     * closed; the other callbacks only log.
     */
    private GMFullVideoAdListener mTTFullVideoAdListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {//视频广告展示回调
            WelretiaAnalytics.getInstance().event("插屏-展示",oMap);
            Log.d(TAG, "onFullVideoAdShow");
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {//视频广告展示失败回调
            Log.d(TAG, "onFullVideoAdShowFail:" + adError.toString());
        }

        @Override
        public void onFullVideoAdClick() {//视频广告的点击回调
            WelretiaAnalytics.getInstance().event("插屏-点击",oMap);
            Log.d(TAG, "onFullVideoAdClick");
        }

        @Override
        public void onFullVideoAdClosed() {//视频广告的关闭回调
            Log.d(TAG, "onFullVideoAdClosed");
            //视频关闭后，丢弃当前广告
            if (mTTFullVideoAd != null) {
                // Destroying and reloading on close keeps one fresh interstitial loading for the
                // next showInterstitialVideo call, so each ad object is shown at most once.
                mTTFullVideoAd.destroy();
                mTTFullVideoAd = null;
                loadInterstitialVideo();// 重新加载插屏
            }

        }

        @Override
        public void onVideoComplete() {//视频播放完成回调
            Log.d(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoError() {//视频播放失败回调
            Log.d(TAG, "onVideoError");
        }

        @Override
        public void onSkippedVideo() {//视频跳过回调
            Log.d(TAG, "onSkippedVideo");
        }

    };

    //加载激励广告
    private GMRewardAd mttRewardAd;
    /**
     * Set on rewarded load or cache success and cleared on failure; showVideoAd also checks
     * isReady before showing.
     */
    private boolean isVideoLoadSuccess; // 视频是否加载成功
    /**
     * Creates a new GMRewardAd for videoId and starts loading. fetchAd calls it, and so does every
     * close of a rewarded ad, each time overwriting mttRewardAd.
     */
    private void loadVideoAd() {
        mttRewardAd = new GMRewardAd(context, videoId); // 传入的广告id为激励视频id

        //准备透传参数
        Map<String, String> extra = new HashMap<>();
        // Custom data keyed by network name, handed to the ad networks through setCustomData.
        extra.put("pangle", "pangle media_extra");
        extra.put("gdt", "gdt custom data");
        extra.put("ks", "ks custom data");

        // Requests muted playback at volume 0, a reward of one item named reward, surface-view
        // rendering and orientation 1.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.0f) // 音量
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) // 个性化参数，优量汇
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) // 个性化参数，百度
                .setCustomData(extra) // 透传给各广告平台
                .setRewardName("reward") // 奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("player") // 用户id
                .setUseSurfaceView(true)
                .setOrientation(1) // 期望视频的播放方向
                .build();

        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                isVideoLoadSuccess = false;
                Log.i(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                isVideoLoadSuccess = true;
                //多阶的出价信息
                List<GMAdEcpmInfo> ecpmInfos = mttRewardAd.getMultiBiddingEcpm();
                if (ecpmInfos != null) {
                    for (GMAdEcpmInfo ecpm : ecpmInfos) {
                        Log.e(TAG,"多阶+client相关信息 AdNetworkPlatformId" + ecpm.getAdNetworkPlatformId() + "  AdNetworkRitId:" + ecpm.getAdNetworkRitId()
                                        + "  ReqBiddingType:" + ecpm.getReqBiddingType() + "  PreEcpm:" + ecpm.getPreEcpm() + "  LevelTag:" + ecpm.getLevelTag()
                                        + "  ErrorMsg:" + ecpm.getErrorMsg());
                    }
                }
                Log.i(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                if (mttRewardAd != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached....缓存成功" + mttRewardAd.isReady());
                isVideoLoadSuccess = true;//视频缓存成功。
                Log.d(TAG, "缓存视频广告");
            }
        });
    }

    //展示激励广告
    private void showVideoAd() {
        // The same guard as the interstitial path. When the ad is not ready, the flag and
        // readiness are only logged, and the caller's listener is not called here.
        if (isVideoLoadSuccess && mttRewardAd != null && mttRewardAd.isReady()) {
            //设置广告监听并且展示广告
            mttRewardAd.setRewardAdListener(mTTRewardedAdListener);
            mttRewardAd.showRewardAd(context);
            Log.i(TAG, "adNetworkPlatformId: " + mttRewardAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mttRewardAd.getAdNetworkRitId() + "   preEcpm: " + mttRewardAd.getPreEcpm());
        } else {//广告未加载成功或未就绪
            Log.i(TAG, "loadSuccess=" + isVideoLoadSuccess + ",mttRewardAd=" + mttRewardAd + ", mttRewardAd.isReady():" + (mttRewardAd != null && mttRewardAd.isReady()) );
        }
    }

    // 激励回调
    private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            Log.d(TAG, "激励广告展示");
            WelretiaAnalytics.getInstance().event("激励-展示",oMap);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            Log.d(TAG, "onRewardedAdShowFail:" + adError.toString());
        }

        @Override
        public void onRewardClick() {
            Log.d(TAG, "激励广告被点击");
            WelretiaAnalytics.getInstance().event("激励-点击",oMap);
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "激励广告被关闭");
            // Closing starts the next rewarded load so that a later showVideoAd can find an ad
            // ready.
            loadVideoAd();// 重新加载
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "激励完整播放");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "激励广告展示错误");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // Reward verification, not video completion, sends the full-play event and tells the
            // caller through the iAdsListener that showAdvertise stored.
            WelretiaAnalytics.getInstance().event("激励-完整播放",oMap);
            iAdsListener.onAdsComplete();
            Log.d(TAG, "onRewardVerify");
        }

        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "激励广告被跳过");
        }

    };

    //加载元素模板/信息流广告
    private GMUnifiedNativeAd mTTAdNative;
    //每个位置(横幅/插屏)当前的模板广告及其根view
    private final GMUnifiedNativeAd[] slotNativeAds = new GMUnifiedNativeAd[2];
    /**
     * Index 0 holds the banner slot and index 1 the interstitial slot, matching the slot computed
     * in InformationFlowAd. Each stored root view is the one added to viewGroup for that slot.
     */
    private final View[] slotRootViews = new View[2];
    /**
     * Loads one template (native express) ad for either slot. A pos of BANNER_POS uses the banner
     * ID; any other value uses the interstitial ID. The slot's earlier ad is destroyed and its root
     * view removed. Each call replaces mTTAdNative, and onDestroy only destroys the newest instance.
     */
    private void InformationFlowAd(int pos) {
        // Every pos other than BANNER_POS maps to slot 1; for example, pos 0 gives slot 0 and pos
        // 1 gives slot 1.
        int slot = BANNER_POS == pos ? 0 : 1;
        if (slotNativeAds[slot] != null) {
            slotNativeAds[slot].destroy();
            viewGroup.removeView(slotRootViews[slot]);
        }
        mTTAdNative = new GMUnifiedNativeAd(context, BANNER_POS == pos ? bannerId : interstitialId);
        // The layout and view IDs are looked up by name at runtime through getIdentifier, so the
        // host app must ship resources with these names.
        View expressAdRootView = LayoutInflater.from(context).inflate(context.getResources().
                getIdentifier("listitem_ad_native_express", "layout", context.getPackageName()), null);
        // Stored before loading, so a later call for the same slot can destroy this ad and remove
        // its view even if this load has not finished.
        slotNativeAds[slot] = mTTAdNative;
        slotRootViews[slot] = expressAdRootView;
        final FrameLayout mAdContainerView = (FrameLayout) expressAdRootView.findViewById(context.getResources().
                getIdentifier("iv_listitem_express", "id", context.getPackageName()));
        // Places the network logo, 40 by 13 dp, at the top right of the ad.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(Utils.dip2px(context, 40),
                Utils.dip2px(context, 13), Gravity.RIGHT | Gravity.TOP);

        GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoLayoutParams);
        // Requests one template-rendered ad. The width is the screen width in px when
        // Utils.isScreenLandscapeOrPortrait returns true, otherwise 375.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //百度AdSlot配置
                .setGMAdSlotGDTOption(gdtBuilder.build())  //优量汇AdSlot配置
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1) //模板渲染
                .setImageAdSize(Utils.isScreenLandscapeOrPortrait(context) ? UIUtils.getScreenWidth(context) : 375, 0)
                .setAdCount(1)
                .build();
        // The callbacks capture pos, the container and the root view from this call, so a late
        // result renders into the views created for its own request.
        mTTAdNative.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoadedFail(AdError adError) {
                if (mTTAdNative != null) {
                    Log.d(TAG, "feed adLoadInfos: " + mTTAdNative.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                // Only the first ad in the list is used, matching the single ad requested with
                // setAdCount(1).
                if (list != null && !list.isEmpty()) {
                    if (mTTAdNative != null) {
                        //横幅展示位置判断：横幅按配置在上或下，插屏居中；各用一份，不改共享的params
                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(params);
                        if(pos != BANNER_POS){
                            adParams.gravity = Gravity.CENTER;
                        }
                        Log.e(TAG,"adNetworkRitId："+ list.get(0).getAdNetworkRitId());
                        getExpressAdView(list.get(0), mAdContainerView, expressAdRootView, adParams, pos);
                    }
                } else {
                    Log.d(TAG, "on FeedAdLoaded: ad is null!");
                }
            }
        });
    }

    // 获取view进行展示
    private void getExpressAdView(GMNativeAd ad, final FrameLayout container, final View view,
                                  final FrameLayout.LayoutParams adParams, final int pos) {
        // Attaches the dislike, express and video listeners, then calls render. The view is only
        // placed on screen from onRenderSuccess, so nothing is added when rendering fails.
        if (ad == null) {
            return;
        }
        // Choosing a dislike reason removes the ad view. So does cancelling the dislike dialog.
        if (ad.hasDislike()) {
            //设置dislike弹窗
            ad.setDislikeCallback(context, new TTDislikeCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    Log.d(TAG, "点击 " + value + " ---移除广告");
                    if (view.getParent() != null) {
                        viewGroup.removeView(view);
                    }
                }

                @Override
                public void onRefuse() {
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "dislike 点击了取消");
                    if (view.getParent() != null) {
                        viewGroup.removeView(view);
                    }
                }
            });
        }
        // 设置各种回调函数
        ad.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                // Event names follow the slot the ad was loaded for.
                String eventName = pos == BANNER_POS ? "横幅-展示" : "插屏-展示";
                WelretiaAnalytics.getInstance().event(eventName, oMap);
                Log.d(TAG, "onAdShow -- 模板广告show");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick -- 模板广告被点击");
                String eventName = pos == BANNER_POS ? "横幅-点击" : "插屏-点击";
                WelretiaAnalytics.getInstance().event(eventName, oMap);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //渲染失败回调
                Log.d(TAG, "模板广告渲染失败" + "   code=" + code + ",msg=" + msg);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                //渲染成功回调
                Log.d(TAG, "onRenderSuccess模板广告渲染成功" + ":width=" + width + ",height=" + height);
                //返回view的宽高 单位 dp

                if (container != null) {
                    // Unless the reported size is -1 by -2, and provided
                    // Utils.isScreenLandscapeOrPortrait is true, the ad is stretched to the screen
                    // width and its height is scaled by the reported ratio. For width 320, height
                    // 150 and a 1080 px screen, w = 1080 and h = (int)(1080*150/320) = 506.
                    // Otherwise both stay WRAP_CONTENT.
                    View expressView = ad.getExpressView();
                    int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (!(width == -1 && height == -2) && Utils.isScreenLandscapeOrPortrait(context)) {
                        w = UIUtils.getScreenWidth(context);
                        h = (int)(w * height / width);
                    }
                    if (expressView != null) {
                        // The express view is detached from any earlier parent and the container
                        // is emptied, so repeated renders leave exactly one copy of the ad and one
                        // close button.
                        Utils.removeFromParent(expressView);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                        container.removeAllViews();
                        container.addView(expressView, params);
                        //添加关闭按钮
                        ImageView closeBtn = new ImageView(context);
                        closeBtn.setImageResource(context.getResources().getIdentifier("close_bg","drawable",context.getPackageName()));
                        // The close button removes the whole root view from the content view. The
                        // ad object stays alive until the next load for its slot destroys it.
                        closeBtn.setOnClickListener(v -> {
                            if (view.getParent() != null) {
                                viewGroup.removeView(view);
                            }
                        });
                        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(Utils.dip2px(context, 23),
                                Utils.dip2px(context, 23));
                        // A 23 dp square button placed 10 dp in from the container's top-right
                        // corner, drawn above the express view because it is added after it.
                        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                        closeParams.topMargin = Utils.dip2px(context, 10);
                        closeParams.rightMargin = Utils.dip2px(context, 10);
                        container.addView(closeBtn, closeParams);
                        if (view.getParent() != null) {
                            viewGroup.removeView(view);
                        }
                        // Uses this ad's own adParams, not the local params declared above. The
                        // root view is removed first because addView fails on a view that already
                        // has a parent. A second render of the same ad therefore moves the view
                        // instead of duplicating it.
                        viewGroup.addView(view, adParams);
                    }
                }
            }
        });

        // Video events of template ads are only logged and do not change layout or analytics.
        ad.setVideoListener(new TTVideoListener() {
            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart --模板广告视频开始播放");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause -- 模板广告视频暂停");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume -- 模板广告视频继续播放");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted -- 模板播放完成");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d(TAG, "onVideoError -- 模板广告视频播放出错");
            }
        });
        // Called after all listeners are set, because the result of rendering arrives only through
        // onRenderSuccess or onRenderFail.
        ad.render();
    }

    /**
     * Activity content root set in fetchAd; it is both the parent the banner and template views
     * are added to and the group they are removed from.
     */
    private ViewGroup viewGroup;

}
