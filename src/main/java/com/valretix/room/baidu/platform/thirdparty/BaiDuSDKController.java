/*
 * Holds a lazily created single instance whose init applies HTTPS support and the app sid, and a
 * static check that the SDK is present. For that check, all five listed SDK classes must resolve
 * by reflection and, when a context is given, the named asset must exist. Only a true result is
 * cached; a false one is computed again on the next call.
 */
package com.valretix.room.baidu.platform.thirdparty;

import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.valretix.commom.utils.Utils;
import com.valretix.core.helper.ReflectHelper;

/**
 * BaiDu SDK控制器
 */
public class BaiDuSDKController {

    public static final String CLASS_NAME_VIDEO = "com.baidu.mobads.rewardvideo.RewardVideoAd";
    public static final String CLASS_NAME_BANNER = "com.baidu.mobads.AdView";
    public static final String CLASS_NAME_NATIVE = "com.baidu.mobad.feeds.BaiduNative";
    public static final String CLASS_NAME_INTERSTITIAL = "com.baidu.mobads.InterstitialAd";
    public static final String CLASS_NAME_SPLASH = "com.baidu.mobads.SplashAd";
    /**
     * volatile is needed for the double-checked creation in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile BaiDuSDKController controller;
    private static volatile boolean sdkIncluded;
    /**
     * Set after the first init, so later calls skip the settings; a different sid passed later is
     * ignored.
     */
    private volatile boolean initialized;

    private BaiDuSDKController() {
    }

    public static BaiDuSDKController getInstance() {
        if (controller == null) {
            synchronized (BaiDuSDKController.class) {
                if (controller == null) {
                    controller = new BaiDuSDKController();
                }
            }
        }
        return controller;
    }

    public void init(Context context, String sid) {
        if (!initialized) {
            AdSettings.setSupportHttps(true);
            AdView.setAppSid(context, sid);
            initialized = true;
        }
    }

    /**
     * 检测是否集成 百度SDK以及jar包
     *
     * @param context 应用上下文
     * @return true 集成
     */
    public static boolean isSDKIncluded(Context context) {
        // The fast path skips work only once the flag is true. While it is false, each call takes
        // the lock and redoes the checks: with all classes present but the asset missing, every
        // call repeats five lookups plus the asset check.
        if (!sdkIncluded) {
            synchronized (BaiDuSDKController.class) {
                if (!sdkIncluded) {
                    // && short-circuits, so the lookups stop at the first class that is not found.
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO)
                            && ReflectHelper.classExists(CLASS_NAME_BANNER)
                            && ReflectHelper.classExists(CLASS_NAME_NATIVE)
                            && ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL)
                            && ReflectHelper.classExists(CLASS_NAME_SPLASH);
                    // With a null context the asset check is skipped and the result rests on the
                    // class lookups alone.
                    if (context != null) {
                        sdkIncluded = sdkIncluded && Utils.exitsAssets(context, "bdxadsdk.jar");
                    }
                }
            }
        }
        return sdkIncluded;
    }
}
