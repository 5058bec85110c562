/*
 * Serves an interstitial slot with Sigmob's rewarded video ad rather than the full-screen one.
 * preload() registers a listener with SigMobController under the slot's block id, creates the
 * request once, and starts a load on the shared WindRewardedVideoAd, all on the UI thread. The
 * listener turns Sdk callbacks into the base class's ad, load-failure and show-failure events, and
 * it tracks only whether the last preload failed. show() checks readiness by block id and replays
 * the stored request.
 */
package com.valretix.room.sigmob.platform.interstitial;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.sigmob.platform.thirdparty.SigMobController;
import com.valretix.room.sigmob.platform.thirdparty.SigmobSDKManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobInterstitialV2 extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_SigmobInterstitialV2";
    /**
     * Created on the first preload and kept afterwards, so later preloads and every show() use the
     * same request; it stays null if show() runs before any preload.
     */
    private WindRewardAdRequest mRewardRequest;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Sigmob_V2 : " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                // The shared ad object reports to this slot by its placement id.
                SigMobController.listen(mThirdPartyBlockId, new VideoAdListener());
                // The null check keeps one request per instance, so a block id changed after the
                // first preload would not reach it.
                if (mRewardRequest == null) {
                    String adBlockId = mThirdPartyBlockId;
                    String userId = "User123";
                    mRewardRequest = new WindRewardAdRequest(adBlockId, userId, null);
                }
                rewardedVideoAd.loadAd(mRewardRequest);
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
                    WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
                    // Readiness is asked of the shared ad object by block id, so no field has to
                    // be non-null for this check.
                    if (rewardedVideoAd.isReady(mThirdPartyBlockId)) {
                        report(4100);
                        rewardedVideoAd.show(getContext(), mRewardRequest);
                    } else {
                        // A not-ready ad is reported as code 2008, which differs from the
                        // full-screen class's 2006.
                        callShowFailedEvent(2008, "ad expired");
                    }
                }
            });
        } catch (Exception e) {
            // Posting failures are reported as 2700, while playback errors from the listener use
            // 2600.
            e.printStackTrace();
            LogUtil.e(TAG, "Unknown error : TTInteractionAd is null or status code != STATUS_CODE_READY");
            callShowFailedEvent(2700, e.getMessage());
        }
    }

    @Override
    public int getStatusCode(String placementId) {
        // placementId is ignored; the value is 0 until a preload failure sets it to 4, and load
        // success resets it to 0.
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
        // Same version string as the full-screen class, written here as a literal.
        return "2.18.3";
    }

    @Override
    public String getThirdPartyName() {
        return "Sigmob";
    }

    private class VideoAdListener implements WindRewardedVideoAdListener {

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            LogUtil.i(TAG, "SigMob: video ad load success.");
            // Load success resets the code to STATUS_CODE_INIT rather than to a ready value, so
            // getStatusCode cannot tell a loaded ad from an unloaded one; show() relies on isReady
            // instead.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
            callAdEvent(2);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            LogUtil.w(TAG, "SigMob: video ad preload failed: " + placementId);
            // Set before callLoadFailedEvent, so the failed status is visible when that event is
            // emitted; it stays failed until a later load succeeds.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, placementId);
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            LogUtil.i(TAG, "SigMob: video ad play start.");
            callAdEvent(4);
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad play end: " + placementId);
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            LogUtil.d(TAG, "SigMob: video ad clicked.");
            callAdEvent(8);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            // The reward info is only logged, and the closed event carries no reward details.
            LogUtil.i(TAG, "SigMob: video ad closed: " + windRewardInfo);
            callAdEvent(16);
        }

        @Override
        public void onVideoAdLoadError(WindAdError e, String placementId) {
            LogUtil.w(TAG, "SigMob: video ad load error: " + e.toString());
            // Unlike the preload-failure path, which passes the placement id, this path passes the
            // error's text as the message.
            callLoadFailedEvent(1800, e.toString());
        }

        @Override
        public void onVideoAdPlayError(WindAdError e, String placementId) {
            LogUtil.w(TAG, "SigMob: video ad play error: " + e.toString());
            callShowFailedEvent(2600, e.toString());
        }

    }

}
