/*
 * Starts the ad SDK when the application process is created. The application passes itself as the
 * init callback, so the SDK reports whether initialization succeeded or failed, and both outcomes
 * are written to the log under the "Unity" tag.
 */
package com.dalvodor.swpt.tf;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.valretix.MGAdConfig;
import com.valretix.ValreTixAdSDK;

public class MGApplication extends MultiDexApplication implements ValreTixAdSDK.InitCallback {
    @Override
    public void onCreate() {
        super.onCreate();

        ValreTixAdSDK.init(this, new MGAdConfig.Builder()
                .setAppKey("YOUR_VALRETIX_APP_KEY")
                .setInitCallback(this)
                .check()
                .debug()
                .build());
    }

    @Override
    public void onSuccess() {
        Log.e("Unity", "onSuccess: valretix sdk init success");
    }

    @Override
    public void onError(Throwable throwable) {
        // Only the throwable's message is logged, so an exception without a message prints as
        // "null" after the prefix.
        Log.e("Unity", "onSuccess: valretix sdk init failed, message is " + throwable.getMessage());
    }
}
