/*
 * Adapts the reward-video ad from the com.qq.e SDK to BaseVideoPlatform. preload either reuses an
 * ad that is loaded, unshown and unexpired, reporting it as loaded at once, or builds a new
 * RewardVideoAD with a fresh GDTListener and starts loading. show moves onto the main thread
 * through mMainHandler and hands off to showAd, which rejects shown or expired ads before calling
 * the SDK. GDTListener converts SDK callbacks into base-class events and keeps its own reward flag
 * for the current ad.
 */
package com.valretix.room.gdt.platform.video;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + GDTVideo.class.getSimpleName();
    /**
     * Safety margin in milliseconds, so isExpired treats the ad as expired this long before the
     * SDK's expiry timestamp.
     */
    private static final int DELTA = 1000;

    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private RewardVideoAD mRewardVideoAD;
    private GDTListener mGDTListener;
    private String mOurBlockId = "";

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread show is
     * called from.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload GDT "+getUniqueId());
        // In the reuse path the existing ad is reported as loaded again without a new request.
        // isExpired would return false for null, but the null test here already keeps that case
        // out.
        if (mRewardVideoAD != null && !mRewardVideoAD.hasShown() && !isExpired()) {
            callAdEvent(2);
            return;
        }

        // Any Throwable from construction or loadAD, Errors included, becomes a load failure with
        // code 1900 and the throwable's message, which may be null.
        try {
            // Each new ad gets a new listener, so its reward flag starts false.
            mGDTListener = new GDTListener();
            mRewardVideoAD = new RewardVideoAD(getContext(), mThirdPartyBlockId, mGDTListener);
            mRewardVideoAD.loadAD();
        } catch (Throwable throwable) {
            callLoadFailedEvent(1900, throwable.getMessage());
        }
    }

    /**
     * 检查广告是否过期
     */
    private boolean isExpired() {
        // With no ad there is nothing to expire, so the result is false, and callers test for null
        // separately.
        if (mRewardVideoAD == null) {
            LogUtil.w(TAG, "rewardVideo null");
            return false;
        }
        // Example: with an expiry timestamp of 60000 on the elapsedRealtime clock and DELTA of
        // 1000, the ad counts as expired from 59000 onward.
        return SystemClock.elapsedRealtime() >= mRewardVideoAD.getExpireTimestamp() - DELTA;
    }

    @Override
    public void show() {
        // Fails and unlocks at once if preload never created an ad. The shown and expiry checks
        // are left to showAd.
        if (mRewardVideoAD == null) {
            LogUtil.w(TAG, "call show() but not ready");
            callShowFailedAndUnlock(2006, "call show but ad are nor ready");
            return;
        }

        //如果是在主线程直接呼起广告播放
        if (Looper.getMainLooper() == Looper.myLooper()) {
            //可以直接在主线程呼起广告播放
            showAd();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }

    /**
     * Runs on the main thread. It checks in order: an ad already shown gives 2007, then an expired
     * ad gives 2008, and only then is the SDK asked to show.
     */
    private void showAd() {
        if (mRewardVideoAD.hasShown()) {
            LogUtil.w(TAG, "once load but show again.");
            callShowFailedAndUnlock(2007, "repeated to show ad");
            return;
        }
        if (isExpired()) {
            LogUtil.w(TAG, "Expired ad");
            callShowFailedAndUnlock(2008, "ad expired");
            return;
        }
        try {
            mRewardVideoAD.showAD();
            // Reached only when showAD returns without throwing, so 4100 is not reported on any
            // failure path here.
            report(4100);
        } catch (Throwable th) {
            LogUtil.w(TAG, "Unknown error: " + th);
            callShowFailedAndUnlock(2700, th.getMessage());
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public String getPlatformVersion() {
        return "4.351.1221";
    }

    private class GDTListener implements RewardVideoADListener {

        /**
         * Shadows the base class's isReward. Only this listener's copy is set by onReward and read
         * in onADClose.
         */
        private boolean isReward = false;

        @Override
        public void onADLoad() {
            // The load is reported before the video cache finishes, and onVideoCached only logs.
            LogUtil.d(TAG, "onADLoad, the cache is not complete yet");
            callAdEvent(2);
        }

        @Override
        public void onVideoCached() {
            LogUtil.d(TAG, "onVideoCached");
        }

        @Override
        public void onADShow() {
            LogUtil.d(TAG, "onAdShow");
        }

        @Override
        public void onADExpose() {
            LogUtil.d(TAG, "onADExpose: " + mUniqueKey);
            // Codes 4 and 8193 are both raised on exposure here, while the express adapter raises
            // 8193 on close.
            callAdEvent(4);
            callAdEvent(8193);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            LogUtil.d(TAG, "onReward() new. " + mUniqueKey);
            isReward = true;
        }

        public void onReward() {
            LogUtil.d(TAG, "onReward() old. " + mUniqueKey);
            isReward = true;
        }

        @Override
        public void onADClick() {
            LogUtil.d(TAG, "onADClick: " + mUniqueKey);
            callAdEvent(8);
        }

        @Override
        public void onVideoComplete() {
            LogUtil.d(TAG, "onVideoComplete: " + mUniqueKey);
        }

        @Override
        public void onADClose() {
            LogUtil.d(TAG, "onADClose: " + mUniqueKey);
            callReward(isReward);
            callAdEvent(16);
            // Cleared after the reward result is delivered, so a later close on the same listener
            // starts without a reward.
            isReward = false;
        }

        @Override
        public void onError(AdError adError) {
            // isCallShow is inherited from BaseVideoPlatform. When it is set the error becomes a
            // show failure with 2600, otherwise a load failure with 1800. Code and message are
            // joined with no separator.
            if (isCallShow) {
                LogUtil.w(TAG, "SHOW ERROR->"
                        + adError.getErrorCode() + " " + adError.getErrorMsg());
                callShowFailedAndUnlock(2600, adError.getErrorCode() + adError.getErrorMsg());
            } else {
                LogUtil.w(TAG, "LOAD ERROR->"
                        + adError.getErrorCode() + " " + adError.getErrorMsg());
                callLoadFailedEvent(1800, adError.getErrorCode() + adError.getErrorMsg());
            }
        }

    }
}
