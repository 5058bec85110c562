/*
 * Adapts the Toutiao reward-video SDK to the BaseVideoPlatform lifecycle. preload fetches the SDK
 * controller and requests one ad. LoadListener stores the loaded ad and marks the platform ready,
 * and show then plays that stored ad. Both preload and show move onto the Activity's UI thread
 * before calling the SDK. The loaded ad gets two listeners: an interaction listener that turns
 * playback callbacks into platform events and a reward result, and a download listener that shows
 * one toast when an advertised app download starts. Shared fields carry the ad, the status code
 * and the reward flag between these callbacks, so a successful preload must come before show.
 */
package com.valretix.room.toutiao.platform.video;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

public class ToutiaoVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_ToutiaoVideo";
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    private String appName;
    private int mStatusCode;
    /**
     * Reset each time an ad loads and set by the first active download callback, so the start
     * toast appears at most once per loaded ad; volatile makes each write visible to the other
     * thread that reads it.
     */
    private volatile boolean isDownloading = false;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "TouTiao preload :" + mUniqueKey);
        // The app name is looked up only while the field is null or empty, so later preloads reuse
        // the cached value.
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtil.getAppName(getContext().getApplicationContext());
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getPlatformSDKManager builds a new manager on every call, so the controller is
                // fetched fresh on each preload; a null result skips loading and reports a preload
                // failure instead.
                mTTAdManager = getPlatformSDKManager()
                        .getSDKController();
                if (mTTAdManager != null) {
                    // Any Throwable from building the slot or starting the request becomes load
                    // failure 1900 with its message; mStatusCode is left unchanged on this path.
                    try {
                        loadAd(getContext(), mThirdPartyBlockId);
                    } catch (Throwable throwable) {
                        LogUtil.e(TAG, "Unknown error for load ad: " + throwable);
                        callLoadFailedEvent(
                                1900, throwable.getMessage());
                    }
                } else {
                    LogUtil.w(TAG, "TouTiao: Ads provider init fail.");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callPreloadFailedEvent(1003
                            , "Ads provider init fail.");
                }
            }
        });
    }

    /**
     * Asks for exactly one reward video for the given code id; the outcome arrives asynchronously
     * in LoadListener, not as a return value.
     */
    private void loadAd(Activity activity, String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .setUserID("user123")     //用户id
                .build();

        // A new TTAdNative is created for every load, bound to the Activity passed in.
        mTTAdNative = mTTAdManager.createAdNative(activity);
        mTTAdNative.loadRewardVideoAd(adSlot, new LoadListener());
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "ToutiaoVideo show-->" + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is still null if no load has succeeded yet; in that case the show fails
                // with 2003 and the unlock call runs instead of playback.
                if (mTTRewardVideoAd != null) {
                    mTTRewardVideoAd.showRewardVideoAd(getContext());
                    report(4100);
                } else {
                    LogUtil.e(TAG, "Return ready status, but TTRewardVideoAd is null.");
                    callShowFailedAndUnlock(2003, "data is null");
                }
            }
        });
    }

    /**
     * 代码位回调-加载回调
     */
    private class LoadListener implements TTAdNative.RewardVideoAdListener {

        @Override
        public void onError(int code, String message) {
            // SDK code 40018 is also logged as a package-name mismatch under its own tag, and is
            // then handled like any other load error.
            if (code == 40018) {
                Log.e("tag_valretix", "The package names do not match." + message);
            }
            LogUtil.w(TAG, "onError:" + code + message);
            // The SDK code and message are joined as the failure detail; for example, code 40018
            // with message "m" gives "40018 m".
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            LogUtil.d(TAG, "onRewardVideoAdLoad，not download finished.");
            // A null ad changes no state and raises no event, so neither a ready nor a failed
            // result is reported.
            if (ad != null) {
                // Clearing the flag lets the download-start toast appear again for this newly
                // loaded ad.
                isDownloading = false;
                mTTRewardVideoAd = ad;
                //显示下载按钮
                mTTRewardVideoAd.setShowDownLoadBar(true);
                mTTRewardVideoAd.setRewardAdInteractionListener(new RewardAdInteractionListener());
                mTTRewardVideoAd.setDownloadListener(new MyAppDownloadListener());
                // The status is set to ready before event 2 fires, so anything reacting to that
                // event already sees the ready status.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }
        }
        @Override
        public void onRewardVideoCached() {
            // 视频缓存完成暂不处理
            LogUtil.d(TAG, "onRewardVideoCached");
        }
    }

    private class RewardAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * 视频广告的展示广告日志
         */
        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow");
            callAdEvent(4);
            callAdEvent(8193);
        }

        /**
         * 视频广告的点击广告日志
         */
        @Override
        public void onAdVideoBarClick() {
            callAdEvent(8);
        }

        /**
         * 视频广告的关闭广告日志
         */
        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose");
            // The reward result is reported before the close event. The flag is then cleared, so
            // the next ad counts as unrewarded unless onRewardVerify sets it again.
            callReward(isReward);
            callAdEvent(16);
            isReward = false;
        }

        /**
         * 视频广告的播放完成日志
         */
        @Override
        public void onVideoComplete() {
            LogUtil.i(TAG, "onVideoComplete");
        }

        /**
         * 视频广告的播放错误日志
         */
        @Override
        public void onVideoError() {
            // A playback error marks the status failed and reports show failure 2700 through the
            // unlock path.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedAndUnlock(2700, "unknwon resson");
        }

        /**
         * 视频广告的激励日志
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only the verify flag is kept for onAdClose; the amount, name and error details are
            // just logged.
            isReward = rewardVerify;
            LogUtil.i(TAG, "onRewardVerify:" + rewardVerify + "   " + rewardAmount + "  " + rewardName + errorCode + "  " + errorMsg);
        }

        /**
         * 视频广告的跳过日志
         */
        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo: ");
        }
    }


    private class MyAppDownloadListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
            LogUtil.v(TAG, "onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadActive: "+totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
            // Fires on the first callback that has real progress. For example, a callback with
            // currBytes 0 is ignored; a later one with currBytes 2048 sets the flag and shows the
            // toast; any callbacks after that skip it.
            if (!isDownloading && currBytes > 0) {
                isDownloading = true;
                // appName here is the callback parameter, which shadows the field, so the toast
                // names the app being downloaded.
                Toast.makeText(getContext().getApplicationContext(), "开始下载" + appName, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadPaused: "+totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadFailed："+totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            LogUtil.v(TAG, "onDownloadFinished: "+totalBytes + ", " + fileName + ", " + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            LogUtil.v(TAG, "onInstalled: " + fileName + ", " + appName);
        }
    }


    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a new manager on every call, with no instance kept between calls.
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.1.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }

    @Override
    public String[] requiredPermission() {
        // An empty array: this platform declares no extra runtime permissions.
        String[] permissions = {};
        return permissions;
    }
}
