/*
 * Checks that the application Robolectric builds is a WanSDKApplication and that activity
 * lifecycle events reach the log. One BaseActivity is set up and destroyed. The messages logged
 * under WanSDK.SimpleActivityLifecycle must then include its created and destroyed lines.
 */
package com.quanelia.sdk;

import static org.junit.Assert.assertTrue;

import com.quanelia.sdk.view.BaseActivity;
import com.quanelia.sdk.view.WanSDKApplication;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void applicationLogsEachActivityLifecycleEvent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WanSDKApplication);
        Robolectric.buildActivity(BaseActivity.class).setup().destroy();
        List<String> logs = ShadowLog.getLogsForTag("WanSDK.SimpleActivityLifecycle").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        // The expected text has a "LogI:" prefix in front of what SimpleActivityLifecycle passes,
        // so these assertions depend on the message format of LogUtil's LogI.
        assertTrue(logs.toString(), logs.contains("LogI:onActivityCreated BaseActivity"));
        assertTrue(logs.toString(), logs.contains("LogI:onActivityDestroyed BaseActivity"));
    }
}
