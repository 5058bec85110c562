/*
 * Checks that init with an empty app key reports why through the init callback's onError and
 * leaves the SDK not ready.
 */
package com.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dalvodor.swpt.tf.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Init checks its input before it starts anything. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValreTixAdSDKTest {

    @Test
    public void initWithoutAnAppKeyFailsWithTheReason() {
        // A one-slot array lets the anonymous callback record its outcome, since a captured local
        // must be effectively final; the slot stays null if neither callback runs.
        final String[] reason = new String[1];
        ValreTixAdSDK.init(RuntimeEnvironment.getApplication(), new MGAdConfig.Builder()
                .setAppKey("")
                .setInitCallback(new ValreTixAdSDK.InitCallback() {
                    @Override
                    public void onSuccess() {
                        reason[0] = "success";
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        reason[0] = throwable.getMessage();
                    }
                })
                .build());
        // The reason is read only after the main looper has been run, so the check also holds when
        // the callback comes on a later main-looper task.
        StandInApp.runLooper();
        assertEquals("appKey is empty", reason[0]);
        assertFalse(ValreTixAdSDK.isSdkReady());
    }
}
