/*
 * Loads and shows a Sigmob full-screen video ad for an interstitial slot of the BaseInsertPlatform
 * base class. preload() builds a request and a listener on the UI thread and starts loading on the
 * shared WindFullScreenVideoAd. The listener turns Sdk callbacks into the base class's ad,
 * load-failure and show-failure events, and marks the slot ready on load success. show() later
 * reuses the same ad object and request, so preload must run first.
 */
package com.valretix.room.sigmob.platform.interstitial;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.sigmob.platform.thirdparty.SigMobController;
import com.valretix.room.sigmob.platform.thirdparty.SigmobSDKManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

public class SigmobInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_SigmobInterstitial";
    public final String NAME = "Sigmob";
    /**
     * Returned by getPlatformVersion, while NAME is returned by getThirdPartyName.
     */
    public final String VERSION = "2.18.3";
    private WindFullScreenVideoAd mWindFullScreenVideoAd;
    private WindFullScreenAdRequest mAdRequest;
    private WindFullScreenVideoAdListener mInteractListener;
    /**
     * Starts at STATUS_CODE_INIT and is set to STATUS_CODE_READY only by the load-success
     * callback; nothing in this class moves it back.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Sigmob : " + mUniqueKey);
        // All Sdk setup runs in the posted task, so the fields below are assigned on the UI thread
        // rather than on the thread that called preload().
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //创建广告视频请求的广告层级信息对象
                mInteractListener = new FullScreenVideoAdListener();
                // The request carries the slot's third-party block id, a fixed user id and null as
                // its last argument, and show() passes this same object back to the Sdk.
                mAdRequest = new WindFullScreenAdRequest(mThirdPartyBlockId, "user123", null);
                mWindFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
                // The listener is attached before loadAd so that the load callbacks have a
                // receiver.
                mWindFullScreenVideoAd.setWindFullScreenVideoAdListener(mInteractListener);
                mWindFullScreenVideoAd.loadAd(mAdRequest);
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Sigmob show: " + mUniqueKey);
        try {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If preload() never ran, the ad object is still null, and this branch reports
                    // failure 2006 instead of throwing.
                    if (mWindFullScreenVideoAd != null && mWindFullScreenVideoAd.isReady(mThirdPartyBlockId)) {
                        // The 4100 report goes out just before the show call, and only when the ad
                        // is ready.
                        report(4100);
                        mWindFullScreenVideoAd.show(getContext(), mAdRequest);
                    } else {
                        LogUtil.e(TAG, "Unknown error : TTInteractionAd is null or status code != STATUS_CODE_READY");
                        callShowFailedEvent(2006, "call show but ad are nor ready");
                    }
                }
            });
        } catch (Exception e) {
            // Failures while posting the task are reported with code 2600, the same code the
            // listener uses for playback errors.
            e.printStackTrace();
            LogUtil.e(TAG, "Unknown error : TTInteractionAd is null or status code != STATUS_CODE_READY");
            callShowFailedEvent(2600, e.getMessage());
        }
    }

    @Override
    public int getStatusCode(String placementId) {
        // placementId is ignored, because each instance keeps one status.
        return mStatusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new SigmobSDKManager(getContext().getApplication());
    }

    @Override
    public boolean isSDKInclude() {
        return SigMobController.isSDKIncluded();
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }

    private class FullScreenVideoAdListener implements WindFullScreenVideoAdListener {

        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementId) {
            LogUtil.i(TAG, "SigMob: video ad load success." + placementId);
            // Set before callAdEvent(2), so the status already reads ready when that event is
            // emitted.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            callAdEvent(2);
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onFullScreenVideoAdPreLoadFail(String placementId) {
            LogUtil.w(TAG, "SigMob: video ad preload failed: " + placementId);
            // Preload failure and load error below both report code 1800, with the placement id as
            // the message.
            callLoadFailedEvent(1800, placementId);
        }

        @Override
        public void onFullScreenVideoAdPlayStart(String placementId) {
            LogUtil.i(TAG, "SigMob: video ad play start.");
            callAdEvent(4);
        }

        @Override
        public void onFullScreenVideoAdPlayEnd(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad play end: " + placementId);
        }

        @Override
        public void onFullScreenVideoAdClicked(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad clicked.");
            callAdEvent(8);
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementId) {
            LogUtil.i(TAG, "SigMob: video ad closed: " + placementId);
            callAdEvent(16);
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError e, String placementId) {
            LogUtil.w(TAG, "SigMob: video ad load error: " + e.toString());
            callLoadFailedEvent(1800, placementId);
        }

        @Override
        public void onFullScreenVideoAdPlayError(WindAdError e, String placementId) {
            LogUtil.w(TAG, "SigMob: video ad play error: " + e.toString());
            callShowFailedEvent(2600, placementId);
        }

    }

}
