package com.valretix.room.sigmob.platform.thirdparty;

import android.app.Application;

import com.valretix.core.helper.ReflectHelper;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigMobController {
    private static final String CLASS_NAME_VIDEO = "com.sigmob.windad.rewardedVideo.WindRewardedVideoAd";
    private static final String CLASS_NAME_SPLASH = "com.sigmob.windad.Splash.WindSplashAD";
    private static final String CLASS_NAME_FULL_SCREEN_VIDEO_AD = "com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd";

    /**
     * This flag is volatile for the double-checked lock below. Only a true result stays cached; a
     * false result is checked again on every call.
     */
    private static volatile boolean sdkIncluded = false;

    private SigMobController() {
    }

    public static SigMobController getInstance() {
        return SigMobSingleton.ourInstance;
    }

    private static final class SigMobSingleton {
        private static final SigMobController ourInstance = new SigMobController();
    }

    /**
     * Any Throwable from SDK start is only printed, so the caller cannot tell that init failed.
     */
    public void init(final Application application, String appId, String apiKey) {
        try {
            WindAds.sharedAds().startWithOptions(application, new WindAdOptions(appId, apiKey));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static boolean isSDKIncluded() {
        if (!sdkIncluded) {
            synchronized (SigMobController.class) {
                if (!sdkIncluded) {
                    // All three SDK classes must be present. If any one is missing, the result is
                    // false.
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO)
                            && ReflectHelper.classExists(CLASS_NAME_SPLASH) && ReflectHelper.classExists(CLASS_NAME_FULL_SCREEN_VIDEO_AD);
                }
            }
        }
        return sdkIncluded;
    }

}
