/*
 * Connects the platform's account service to the SDK's user-adapter interface. The constructor
 * starts the account service on the main thread with the AT_APPID setting and then reports that
 * the channel is ready. It also registers lifecycle hooks so that pause, resume and destroy reach
 * the account service. login() starts the account login and turns a JSON success into a UserInfo,
 * or reports a failure. exit() asks for a second press within two seconds before it closes every
 * task of the app.
 */
package com.welretia.sdk.channel.official;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.Toast;

import com.welretia.account.ATLoginListener;
import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.WelretiaUserAdapter;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.log.LogUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;

public class WelretiaOfficialLogin extends WelretiaUserAdapter {

    private static final LogUtil logUtil = LogUtil.of("WelretiaOfficial", "登录");

    /**
     * isSupportMethod reports only these two names as supported, using an exact, case-sensitive
     * match.
     */
    private static final String[] supportMethods = new String[]{"login", "exit"};

    /**
     * Built once per instance and reused for every login callback instead of building a new Moshi
     * per login.
     */
    private final JsonAdapter<WelretiaOfficialLoginData> loginDataAdapter = new Moshi.Builder().build().adapter
            (WelretiaOfficialLoginData.class);

    private Activity activity;
    /**
     * Time in milliseconds within which a second exit() call closes the app.
     */
    long waitTime = 2000L;
    /**
     * Time of the last exit() call that showed the prompt. Its start value of 0 makes the first
     * call always prompt, because the current time minus 0 is far above 2000.
     */
    long touchTime = 0L;

    public WelretiaOfficialLogin(Activity activity) {
        logUtil.progress("new WelretiaOfficialLogin");
        this.activity = activity;
        // 初始化SDK
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().InitALSDK(activity, WelretiaSDK.getInstance().getSDKParams().getString
                        ("AT_APPID"));
                WelretiaSDK.getInstance().onChannelInitialized();
            }
        });

        // Only onPause, onResume and onDestroy are forwarded to the account service. The other
        // hooks are left empty.
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                AccountManager.getInstance().onPause(activity);
            }

            @Override
            public void onResume() {
                AccountManager.getInstance().onResume(activity);
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {
                AccountManager.getInstance().onDestroy();
            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResult) {

            }

            @Override
            public void attachBaseContext(Context base) {

            }
        });
    }

    @Override
    public boolean isSupportMethod(String method) {
        // A null or unknown name matches no entry and returns false.
        boolean isSupport = false;
        for (String supportMethod : supportMethods) {
            if (supportMethod.equals(method)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    @Override
    public void exit() {
        // Worked example: a first call at 10000 ms with touchTime 0 shows the toast and sets
        // touchTime to 10000. A call at 11500 gives a gap of 1500, which is under 2000, so the app
        // exits. A call at 12500 instead would show the prompt again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - touchTime >= waitTime) {
            Toast.makeText(activity, "再按一次退出", (int) waitTime).show();
            touchTime = currentTime;
        } else {
            exitGame(activity);
        }
    }

    /**
     * getAppTasks needs API 21. Every task of this app is finished and removed from recents, not
     * only the current activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitGame(Activity activity) {
        // 终止所有Activity
        ActivityManager manager = (ActivityManager) activity.getApplicationContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> list = manager.getAppTasks();
        for (ActivityManager.AppTask appTask : list) {
            appTask.finishAndRemoveTask();
        }

    }

    @Override
    public void login() {
        logUtil.progress("invoke login");
        // Each outcome reaches the SDK by exactly one path: onChannelLogin on a successful parse,
        // or onChannelLoginFailed on a login failure or a parse error.
        AccountManager.getInstance().login(activity, new ATLoginListener() {
            @Override
            public void Login_Failure(String msg) {
                logUtil.error("login_failure, msg: " + msg);
                WelretiaSDK.getInstance().onChannelLoginFailed("用户登录失败");
            }

            @Override
            public void Login_Success(String jsonStr) {
                try {
                    // The success payload must be JSON that maps onto WelretiaOfficialLoginData.
                    // The user id, account and token are passed to UserInfo in that order.
                    WelretiaOfficialLoginData loginData = loginDataAdapter.fromJson(jsonStr);
                    WelretiaSDK.getInstance().onChannelLogin(new UserInfo(loginData.getUser_id(), loginData
                            .getAccount(), loginData.getToken()));
                } catch (IOException e) {
                    logUtil.exception("fromJson IOException", e);
                    WelretiaSDK.getInstance().onChannelLoginFailed("用户数据解析错误");
                }
            }
        });
    }

}
