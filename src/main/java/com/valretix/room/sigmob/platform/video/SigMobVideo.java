/*
 * Adapts Sigmob rewarded video to the BaseVideoPlatform contract. preload first checks the app
 * secret. Then, on the main looper, realLoadAd registers a new VideoAdListener with
 * SigMobController under mThirdPartyBlockId and asks the shared WindRewardedVideoAd to load. show
 * later checks readiness for the same id and plays using the same request object. VideoAdListener
 * turns SDK callbacks into platform events, the reward decision and changes to mStatusCode.
 */
package com.valretix.room.sigmob.platform.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.sigmob.platform.thirdparty.SigMobController;
import com.valretix.room.sigmob.platform.thirdparty.SigmobSDKManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigMobVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_SigMobVideo";
    /**
     * Created on the first load and reused by later loads and by show, so it always carries the
     * block id that was in place at that first load.
     */
    private WindRewardAdRequest rewardAdRequest;

    // 当前广告位状态
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());


    @Override
    public int getStatusCode() {
        // This stays INIT until the first load callback, because preload moves it only to FAILED
        // when the secret is missing.
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "SigMob preload " + mUniqueKey);
        if (TextUtils.isEmpty(mAppSecret)) {
            // With an empty secret the status becomes FAILED and event 4003 fires before any SDK
            // call is made.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.w(TAG, LogMsgConstants.getParameterEmptyLogger("appSecret"));
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }
        try {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    realLoadAd();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callLoadFailedEvent(1900, e.getMessage());
        }
    }

    private void realLoadAd() {
        // Registering before loadAd means the dispatcher already knows this id when load callbacks
        // arrive. Since registration replaces listeners by id, if two adapters use one block id,
        // all callbacks go to whichever of them loaded last.
        SigMobController.listen(mThirdPartyBlockId, new VideoAdListener());

        if (rewardAdRequest == null) {
            rewardAdRequest = new WindRewardAdRequest(mThirdPartyBlockId, "User123", null);
        }
        WindRewardedVideoAd.sharedInstance().loadAd(rewardAdRequest);
    }

    @Override
    public void show() {
        try {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    WindRewardedVideoAd videoAd = WindRewardedVideoAd.sharedInstance();
                    // Readiness is asked of the shared instance by block id, not read from
                    // mStatusCode. A READY status alone therefore does not allow a show.
                    if (videoAd.isReady(mThirdPartyBlockId)) {
                        videoAd.show(getContext(), rewardAdRequest);
                        // report(4100) comes after the show call, so it is sent only on the ready
                        // branch.
                        report(4100);
                    } else {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        callShowFailedAndUnlock(2006,
                                "call show but ad are nor ready");
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callShowFailedAndUnlock(2700, e.getMessage());
        }
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new SigmobSDKManager(getContext().getApplication());
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public String getPlatformVersion() {
        return "2.18.3";
    }

    @Override
    public String getThirdPartyName() {
        return "Sigmob";
    }

    @Override
    public boolean isSDKInclude() {
        return SigMobController.isSDKIncluded();
    }



    private class VideoAdListener implements WindRewardedVideoAdListener {
        public VideoAdListener() {

        }

        @Override
        public void onVideoAdLoadSuccess(String adId) {
            // RewardedVideoAd loaded success and you can call play() then.
            LogUtil.i(TAG, "SigMob: video ad load success.");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            callAdEvent(2);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String adId) {
            // Hook for preload success.
            LogUtil.d(TAG, "SigMob: video ad preload success: " + adId);
        }

        @Override
        public void onVideoAdPreLoadFail(String adId) {
            // PreLoad fail.
            LogUtil.w(TAG, "SigMob: video ad preload failed: " + adId);
            // A preload failure uses the same code, 1800, as a load error, but passes the adId as
            // the message.
            callLoadFailedEvent(1800, adId);
        }

        @Override
        public void onVideoAdPlayStart(String adId) {
            // Called when ad start to play.
            LogUtil.i(TAG, "SigMob: video ad play start.");
            callAdEvent(4);
        }

        @Override
        public void onVideoAdPlayEnd(String adId) {
            // Called when ad complete played.
            LogUtil.d(TAG, "SigMob: video ad play end: " + adId);
        }

        @Override
        public void onVideoAdClicked(String adId) {
            // Called when videoAd has been clicked.
            LogUtil.d(TAG, "SigMob: video ad clicked.");
            callAdEvent(8);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo info, String adId) {
            LogUtil.i(TAG, "SigMob: video ad closed: " + info);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            // callReward receives true only when the SDK reports the video as complete. It runs
            // before events 16 and 8193, which fire in that order.
            boolean completed = info.isComplete();
            callReward(completed);
            callAdEvent(16);

            callAdEvent(8193);
        }

        @Override
        public void onVideoAdLoadError(WindAdError error, String adId) {
            // A load error raises 1800 with the error text but leaves mStatusCode unchanged.
            LogUtil.w(TAG, "SigMob: video ad load error: " + error.toString());
            callLoadFailedEvent(1800, error.toString());
        }

        @Override
        public void onVideoAdPlayError(WindAdError error, String adId) {
            LogUtil.w(TAG, "SigMob: video ad play error: " + error.toString());
            // A play error uses the unlocking failure call with code 2600, just as the not-ready
            // branch of show does with 2006.
            callShowFailedAndUnlock(2600, error.toString());
        }
    }
}
