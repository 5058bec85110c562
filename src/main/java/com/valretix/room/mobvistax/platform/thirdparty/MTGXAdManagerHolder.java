/*
 * Holds a lazily created singleton that initializes the Mintegral SDK once through its factory and
 * reports the outcome to a RequestCallback. A separate static check uses reflection to test
 * whether the SDK classes are on the classpath, without needing the instance. isSDKReady reports
 * the flag that doSDKInit sets only when init returns without throwing.
 */
package com.valretix.room.mobvistax.platform.thirdparty;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.valretix.core.RequestCallback;
import com.valretix.core.helper.ReflectHelper;

import java.util.Map;

/**
 * MobVistaX ManagerHolder
 */
public class MTGXAdManagerHolder {
    private static final String CLASS_NAME = "com.mintegral.msdk.MIntegralSDK";
    private static final String CLASS_NAME_FEED_AD = "com.mintegral.msdk.out.NativeListener";
    private static final String CLASS_NAME_FEED_AD_2 = "com.mintegral.msdk.out.Campaign";
    private static final String CLASS_NAME_FEED_AD_3 = "com.mintegral.msdk.nativex.view.MTGMediaView";

    private static volatile MTGXAdManagerHolder ourInstance;
    private boolean isSDKInitialized;
    private static volatile boolean sdkIncluded;

    /**
     * Uses double-checked locking on the volatile field, so the instance is built at most once
     * even when threads race.
     */
    public static MTGXAdManagerHolder getInstance() {
        if (ourInstance == null) {
            synchronized (MTGXAdManagerHolder.class) {
                if (ourInstance == null) {
                    ourInstance = new MTGXAdManagerHolder();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 能自身被初始化，但
     * 不能在类被加载时就初始化分平台SDK
     */
    private MTGXAdManagerHolder() {
    }

    /**
     * 进行分平台SDK的初始化
     */
    public void doSDKInit(Context context, String appId, String token, final RequestCallback callback) {
        // Once init has succeeded, later calls skip SDK work and just complete the callback.
        if (!isSDKInitialized) {
            try {
                MIntegralConstans.DEBUG = true;
                MIntegralSDK mMintegralSDK = MIntegralSDKFactory.getMIntegralSDK();
                // The configuration map is built from appId and token and then handed to init
                // together with the context.
                Map<String, String> mapConfiguration = mMintegralSDK.getMTGConfigurationMap(appId, token);
                mMintegralSDK.init(mapConfiguration, context);
                // The flag is set only after init returns. An exception leaves it false, so the
                // next call tries init again.
                isSDKInitialized = true;
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(-1, "MobVista SDK 初始化失败!");
                }
                return;
            }
            // The callback may be null, and onComplete fires only on the success path.
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }

    }

    public boolean isSDKReady() {
        return isSDKInitialized;
    }

    /**
     * 判断Mobvista SDK是否被使用者集成进来
     */
    public static boolean isSDKIncluded() {
        // Only a true result is cached. A false result leaves the flag false, so the reflection
        // check runs again on every call until the classes are found.
        if (!sdkIncluded) {
            // 利用双重锁定
            synchronized (MTGXAdManagerHolder.class) {
                if (!sdkIncluded) {
                    // All four classes must exist, and && stops at the first one that is missing.
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME) &&
                            ReflectHelper.classExists(CLASS_NAME_FEED_AD) &&
                            ReflectHelper.classExists(CLASS_NAME_FEED_AD_2) &&
                            ReflectHelper.classExists(CLASS_NAME_FEED_AD_3);
                }
            }
        }

        return sdkIncluded;
    }
}
