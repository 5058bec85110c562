/*
 * Gathers the process-wide Sigmob SDK access. Every rewarded-video adapter shares
 * WindRewardedVideoAd.sharedInstance(), which is given one listener through
 * setWindRewardedVideoAdListener. So listen stores each adapter's listener under its placement id
 * and installs one static dispatcher, which forwards each callback to the listener stored for the
 * adId it receives. isSDKIncluded checks for the three Sigmob ad classes through
 * ReflectHelper.classExists, and init starts the SDK through a lazily created singleton.
 */
package com.valretix.room.sigmob.platform.thirdparty;

import android.app.Application;

import com.valretix.core.helper.ReflectHelper;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class SigMobController {
    private static final String CLASS_NAME_VIDEO = "com.sigmob.windad.rewardedVideo.WindRewardedVideoAd";
    private static final String CLASS_NAME_SPLASH = "com.sigmob.windad.Splash.WindSplashAD";
    private static final String CLASS_NAME_FULL_SCREEN_VIDEO_AD = "com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd";

    /**
     * Only a true result is cached. While the flag is false, every isSDKIncluded call repeats the
     * class probe.
     */
    private static volatile boolean sdkIncluded = false;

    // Listeners by placement id; the shared SDK instance reports to the dispatcher below.
    private static final Map<String, WindRewardedVideoAdListener> sListeners = new HashMap<>();

    /**
     * A callback whose adId has no stored listener is dropped without notice, and no callback is
     * ever forwarded to the listener of a different id.
     */
    private static final WindRewardedVideoAdListener sDispatcher = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdLoadSuccess(adId);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdPreLoadSuccess(adId);
        }

        @Override
        public void onVideoAdPreLoadFail(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdPreLoadFail(adId);
        }

        @Override
        public void onVideoAdPlayStart(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdPlayStart(adId);
        }

        @Override
        public void onVideoAdPlayEnd(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdPlayEnd(adId);
        }

        @Override
        public void onVideoAdClicked(String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdClicked(adId);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo info, String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdClosed(info, adId);
        }

        @Override
        public void onVideoAdLoadError(WindAdError error, String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdLoadError(error, adId);
        }

        @Override
        public void onVideoAdPlayError(WindAdError error, String adId) {
            WindRewardedVideoAdListener l = sListeners.get(adId);
            if (l != null) l.onVideoAdPlayError(error, adId);
        }
    };

    /**
     * Callbacks from the shared SDK instance are routed to the adapter by placement id.
     */
    public static void listen(String adId, WindRewardedVideoAdListener listener) {
        // A second call with the same id replaces the earlier listener, so the most recent
        // registrant for a placement hears all of its events.
        sListeners.put(adId, listener);
        // The dispatcher is set again on every call, and it is the same object each time, so it
        // stays installed however many adapters register.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(sDispatcher);
    }

    private SigMobController() {
    }

    public static SigMobController getInstance() {
        return SigMobSingleton.ourInstance;
    }

    /**
     * The JVM loads this holder class only on the first getInstance call, so ourInstance is
     * created lazily and exactly once.
     */
    private static final class SigMobSingleton {
        private static final SigMobController ourInstance = new SigMobController();
    }

    public void init(final Application application, String appId, String apiKey) {
        // Any failure is printed and swallowed, so the caller gets no signal that start-up failed.
        try {
            WindAds.sharedAds().startWithOptions(application, new WindAdOptions(appId, apiKey));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static boolean isSDKIncluded() {
        // Double-checked locking: once the volatile flag is true, callers skip the lock. The
        // second check inside the lock stops a thread that waited from probing again after another
        // thread has set the flag.
        if (!sdkIncluded) {
            synchronized (SigMobController.class) {
                if (!sdkIncluded) {
                    // All three classes must be present. If only the full-screen video class is
                    // missing, the result is still false.
                    sdkIncluded = ReflectHelper.classExists(CLASS_NAME_VIDEO)
                            && ReflectHelper.classExists(CLASS_NAME_SPLASH) && ReflectHelper.classExists(CLASS_NAME_FULL_SCREEN_VIDEO_AD);
                }
            }
        }
        return sdkIncluded;
    }

}
