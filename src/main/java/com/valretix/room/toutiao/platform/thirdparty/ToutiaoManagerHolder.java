/*
 * Starts the ad SDK at most once and returns its manager, and uses reflection to report whether
 * the SDK's ad classes and a GIF view class are on the classpath. getInstance() runs doInit() on
 * the first call and afterwards only returns the SDK's manager. isSDKReady() requires both the
 * init flag and a non-null manager. doInit() builds the SDK config from the app name and the
 * download-confirm policy in ClientProperties.
 */
package com.valretix.room.toutiao.platform.thirdparty;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.core.helper.ReflectHelper;

public class ToutiaoManagerHolder {
    private static final String CLASS_NAME_TTRewardVideoAd_AD = "com.bytedance.sdk.openadsdk.TTRewardVideoAd";
    private static final String CLASS_NAME_TTSplashAd_AD = "com.bytedance.sdk.openadsdk.TTSplashAd";
    private static final String CLASS_NAME_TTFeedAd_AD = "com.bytedance.sdk.openadsdk.TTFeedAd";
    private static final String CLASS_NAME_TTNativeAd_AD = "com.bytedance.sdk.openadsdk.TTNativeAd";
    private static final String CLASS_NAME_TTNativeExpressAD = "com.bytedance.sdk.openadsdk.TTNativeExpressAd";
    private static final String CLASS_NAME_TTInteraction_AD = "com.bytedance.sdk.openadsdk.TTInteractionAd";
    private static final String CLASS_NAME_GIF = "pl.droidsonroids.gif.GifTextureView";

    private String appName;
    /**
     * Computed once when the class loads. It is true only if all seven class names resolve, so one
     * missing class marks the SDK as absent.
     */
    private static volatile boolean sdkIncluded = ReflectHelper.classExists(CLASS_NAME_TTRewardVideoAd_AD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_TTSplashAd_AD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_TTFeedAd_AD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_TTNativeAd_AD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_TTNativeExpressAD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_TTInteraction_AD) &&
                                                  ReflectHelper.classExists(CLASS_NAME_GIF);
    private static boolean sInit;
    private static int needRequestPermissions = 2;

    /**
     * Both overloads are synchronized and share sInit. The flag is set only after doInit returns,
     * so if doInit throws the flag stays false and the next call tries again.
     */
    public static synchronized TTAdManager getInstance(final String appId, Context context) {
        if (!sInit) {
            synchronized (ToutiaoManagerHolder.class) {
                if (!sInit) {
                    doInit(context, appId);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized TTAdManager getInstance(final String appId, String hostAppName, Context context) {
        if (!sInit) {
            synchronized (ToutiaoManagerHolder.class) {
                if (!sInit) {
                    doInit(context, appId);
                    sInit = true;
                }
            }
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * False before the first successful getInstance call, whatever the SDK itself holds.
     */
    public static boolean isSDKReady() {
        return sInit && TTAdSdk.getAdManager() != null;
    }

    private static void doInit(Context context, String appId) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(PackageUtil.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .supportMultiProcess(false); //是否支持多进程

        // Policies 0 and -1 both pass a single network type and policy 2 passes five; any other
        // value leaves the SDK default.
        int policy = ClientProperties.mDownloadConfirmPolicy;
        if (policy == 0) {
            builder.directDownloadNetworkType(4);
        } else if (policy == 2) {
            builder.directDownloadNetworkType(1, 2, 3, 5, 4);
        } else if (policy == -1) {
            builder.directDownloadNetworkType(4);
        }
        // The application context, not the caller's context, is passed to the SDK.
        TTAdSdk.init(context.getApplicationContext(), builder.build());
    }

    public static boolean isSDKIncluded() {
        return sdkIncluded;
    }

    /**
     * 已废弃，不再执行任何操作。
     */
    @Deprecated
    public static void requestPermissionIfNecessary(Context context, TTAdManager ttAdManager) {
    }
}
