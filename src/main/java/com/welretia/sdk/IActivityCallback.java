/*
 * Hooks for an activity's lifecycle and events, added with WelretiaSDK.setActivityCallback; that
 * class forwards onPause, onResume and onDestroy to every registered hook, and init clears the
 * list.
 */
package com.welretia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void attachBaseContext(Context base);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
