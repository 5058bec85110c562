/*
 * Initializes the Kuaishou ad SDK once per process. initSDK builds an SdkConfig from the given app
 * key and the host app's package name, then passes the application context to KsAdSDK.init.
 */
package com.valretix.room.kuaishou.thirdparty;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手sdk初始化
 */
public class KuaiShouClient {
    private static boolean sInit = false;

    public static void initSDK(Context context, String appKey) {
        // The flag is checked both outside and inside the class lock, so later calls skip locking
        // and two concurrent first calls still initialize only once.
        if (!sInit) {
            synchronized (KuaiShouClient.class) {
                if (!sInit) {
                    SdkConfig config = new SdkConfig.Builder()
                            .appId(appKey)
                            .appName(context.getPackageName())
                            .showNotification(false)  //是否展示下载栏，是否提示下载完成可安装
                            .debug(true)
                            .build();
                    KsAdSDK.init(context.getApplicationContext(), config);

                    // The flag is set only after KsAdSDK.init returns, so if init throws, the flag
                    // stays false and the next call tries again.
                    sInit = true;
                }
            }
        }
    }
}
