/*
 * Registers a SimpleActivityLifecycle callback at application start, so it gets lifecycle events
 * for every activity created afterwards.
 */
package com.quanelia.sdk.view;

import android.app.Application;

import com.quanelia.sdk.utils.SimpleActivityLifecycle;

public class WanSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SimpleActivityLifecycle callbacks = new SimpleActivityLifecycle();
        registerActivityLifecycleCallbacks(callbacks);
    }
}
