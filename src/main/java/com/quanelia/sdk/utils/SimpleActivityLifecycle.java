/*
 * Writes one info line under the tag WanSDK.SimpleActivityLifecycle for each of the seven activity
 * lifecycle callbacks, naming the event and the activity's simple class name. It has an effect
 * only once registered with an Application. ApplicationTest checks the created and destroyed lines
 * for BaseActivity.
 */
package com.quanelia.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Logs each lifecycle event of every activity of the application.
 */
public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "WanSDK." + SimpleActivityLifecycle.class.getSimpleName();

    /**
     * Each message has the form "onActivityCreated BaseActivity": the event name, one space, then
     * the simple class name.
     */
    private void log(String event, Activity activity) {
        LogUtil.getmInstance().LogI(TAG, event + " " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("onActivityCreated", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("onActivityStarted", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("onActivityResumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("onActivityPaused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("onActivityStopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log("onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("onActivityDestroyed", activity);
    }
}
