/*
 * Keeps process-wide references to the Application and to the most recently created or resumed
 * Activity, updated by lifecycle callbacks registered once per Application. init must run before
 * the first Activity's onCreate reaches super.onCreate, because that is where the created callback
 * fires and records it. After that, getTopActivity follows resumes and becomes null when the
 * recorded Activity is destroyed.
 */
package com.talleno.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 保存 Application 和栈顶 Activity
 * 使用样例
 * // 在启动 Activity 的 onCreate 中，super.onCreate 之前调用
 * XgUtils.init(getApplication());
 */
public class XgUtils {

    private static Application sApp;
    private static Activity sTopActivity;

    public static void init(Application app) {
        // Repeated calls with the same Application return early, so the callbacks are registered
        // only once even though every launch of MainActivity calls init.
        if (sApp == app) return;
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is still the recorded one, so destroying
                // an older Activity keeps a newer top. Callers can get null until another Activity
                // is created or resumed.
                if (sTopActivity == activity) sTopActivity = null;
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }
}
