/*
 * Initializes the Kuaishou SDK for the platform adapters. On API level 15 or lower it fails with
 * 6006. Otherwise it builds the config from mAppKey, the package name and the debug flag, with
 * notifications off, and initializes the SDK from mContext.
 */
package com.valretix.room.kuaishou.platform.thirdparty;

import android.os.Build;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.kuaishou.check.KuaiShouCheck;

public class KuaiShouSDKManager extends BasePlatformSDKManager {
    @Override
    protected void realInit(String s, InitCallback initCallback) {
        // API level 15 fails and 16 proceeds, which matches KuaiShouVideo.isSupported.
        if (Build.VERSION.SDK_INT <= 15) {
            initCallback.onError(6006, "android version must be more than 15");
            return;
        }
        SdkConfig config = new SdkConfig.Builder()
                .appId(mAppKey)
                .appName(mContext.getPackageName())
                .showNotification(false)
                .debug(ClientProperties.isDebug)
                .build();
        KsAdSDK.init(mContext, config);
        // Success is reported as soon as KsAdSDK.init returns; no result from the SDK is awaited.
        // The string argument is not used.
        initCallback.onSuccess();
    }

    @Override
    public Object getSDKController() {
        return null;
    }

    @Override
    protected IChecker getChecker() {
        return new KuaiShouCheck();
    }
}
