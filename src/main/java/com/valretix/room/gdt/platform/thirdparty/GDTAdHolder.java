/*
 * Detects through reflection whether the GDT SDK is present. Seven SDK classes must all exist and,
 * when a context is given, a bundled plugin asset as well. The result sits in a volatile flag read
 * under double-checked locking. Only a true result sticks: a false result leaves the flag false,
 * so every later call runs the checks again.
 */
package com.valretix.room.gdt.platform.thirdparty;

import android.content.Context;

import com.valretix.commom.utils.Utils;
import com.valretix.core.helper.ReflectHelper;

public class GDTAdHolder {
    public static final String CLASS_NAME_VIDEO = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    public static final String CLASS_NAME_BANNER_V2 = "com.qq.e.ads.banner2.UnifiedBannerView";
    public static final String CLASS_NAME_BANNER = "com.qq.e.ads.banner.BannerView";
    public static final String CLASS_NAME_INTERSTITIAL_V2 = "com.qq.e.ads.interstitial2.UnifiedInterstitialAD";
    public static final String CLASS_NAME_INTERSTITIAL = "com.qq.e.ads.interstitial.InterstitialAD";
    public static final String CLASS_NAME_SPLASH = "com.qq.e.ads.splash.SplashAD";
    /**
     * 优量汇插屏
     */
    public static final String CLASS_NAME_INTERSTITIAL_YS = "com.qq.e.ads.nativ.NativeAD";
    /**
     * 优量汇开屏
     */
    public static final String CLASS_NAME_SPLASH_YS = "com.qq.e.ads.nativ.NativeAD";
    /**
     * 优量汇原生
     */
    public static final String CLASS_NAME_NATIVE = "com.qq.e.ads.nativ.NativeAD";
    /**
     * 优量汇新插件
     */
    public static final String CLASS_NAME_NATIVE_V2 = "com.qq.e.ads.nativ.NativeUnifiedAD";

    private static volatile boolean sdkIncluded = false;

    /**
     * 检验优量汇(GDT) SDK 的类是否存在
     * @param context 用于检测资源文件是否存在
     * @return true: SDK已集成, false: 未集成
     */
    public static boolean isSDKIncluded(Context context) {
        boolean flag;
        if (!sdkIncluded) {
            synchronized (GDTAdHolder.class) {
                if (!sdkIncluded) {
                    // The checks are combined with &=, so a single missing class makes the result
                    // false.
                    flag = ReflectHelper.classExists(CLASS_NAME_VIDEO);
                    flag &= ReflectHelper.classExists(CLASS_NAME_BANNER_V2);
                    flag &= ReflectHelper.classExists(CLASS_NAME_BANNER);
                    flag &= ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL);
                    flag &= ReflectHelper.classExists(CLASS_NAME_INTERSTITIAL_V2);
                    flag &= ReflectHelper.classExists(CLASS_NAME_SPLASH);
                    flag &= ReflectHelper.classExists(CLASS_NAME_NATIVE_V2);
                    // With a null context the asset check is skipped, and the result rests on the
                    // classes alone.
                    if (null != context) {
                        flag &= Utils.exitsAssets(context, "gdt_plugin/gdtadv2.jar");
                    }
                    sdkIncluded = flag;
                }
            }
        }
        return sdkIncluded;
    }
}
