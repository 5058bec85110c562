/*
 * Connects the Toutiao reward-video SDK to the BaseVideoPlatform contract, and also sizes the ad
 * request to the device screen in dp. preload obtains the SDK controller on the UI thread and
 * starts a single ad request. The asynchronous LoadListener keeps the returned ad, attaches
 * interaction and download listeners, and sets the ready status. show plays that kept ad. Playback
 * callbacks report platform events and the reward outcome through fields shared with those
 * listeners, so show depends on an earlier successful load.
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
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

public class ToutiaoVideoV2 extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_ToutiaoVideoV2";
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    private String appName;
    private int mStatusCode;
    /**
     * Cleared whenever an ad loads and set on the first download callback with progress, so the
     * download-start toast appears at most once per ad; volatile makes writes from one thread
     * visible to the others.
     */
    private volatile boolean isDownloading = false;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "ToutiaoVideoV2 preload :" + mUniqueKey);
        // The app name is resolved only while the field is empty, so it is computed once and
        // reused by later preloads.
        if (TextUtils.isEmpty(appName)) {
            appName = PackageUtil.getAppName(getContext().getApplicationContext());
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new ToutiaoSDKManager is built on each call, so the controller is fetched
                // fresh each time; if it is null, no request is made and a preload failure with
                // code 1003 is raised.
                mTTAdManager = getPlatformSDKManager()
                        .getSDKController();
                if (mTTAdManager != null) {
                    // Anything thrown while building the slot or starting the request is reported
                    // as load failure 1900 with the throwable's message; the status code is not
                    // touched here.
                    try {
                        loadAd(getContext(), mThirdPartyBlockId);
                    } catch (Throwable throwable) {
                        LogUtil.e(TAG, "Unknown error for load ad: " + throwable);
                        callLoadFailedEvent(
                                1900, throwable.getMessage());
                    }
                } else {
                    LogUtil.w(TAG, "ToutiaoVideoV2: Ads provider init fail.");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callPreloadFailedEvent(1003
                            , "Ads provider init fail.");
                }
            }
        });
    }

    /**
     * Starts a one-ad reward video request; the result comes back later through LoadListener, not
     * as a return value.
     */
    private void loadAd(Activity activity, String codeId) {
        // The express view size uses the screen's width and height in dp; for example, a 360 by
        // 640 dp screen requests 360 by 640.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //模板广告期望尺寸,单位dp
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidthDP(activity),
                        ScreenUtil.getScreenHeightDP(activity))
                .setAdCount(1)
                .setUserID("user123")     //用户id
                .build();

        // Each load creates its own TTAdNative for the given Activity.
        mTTAdNative = mTTAdManager.createAdNative(activity);
        mTTAdNative.loadRewardVideoAd(adSlot, new LoadListener());
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "ToutiaoVideoV2 show-->" + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field stays null until a load succeeds; without an ad, show fails with 2003
                // and the unlock call runs instead of playback.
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
            // Code 40018 is additionally logged as a package-name mismatch under a separate tag;
            // it still falls through to the normal failure report.
            if (code == 40018) {
                Log.e("tag_valretix", "The package names do not match." + message);
            }
            LogUtil.w(TAG, "onError:" + code + message);
            // The failure detail joins the SDK code and message with a space; for example, code
            // 40018 and message "m" give "40018 m".
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            LogUtil.d(TAG, "onRewardVideoAdLoad，not download finished.");
            // A null ad leaves every field as it was and raises no event at all.
            if (ad != null) {
                // Clearing the flag allows the download-start toast again for the ad just loaded.
                isDownloading = false;
                mTTRewardVideoAd = ad;
                //显示下载按钮
                mTTRewardVideoAd.setShowDownLoadBar(true);
                mTTRewardVideoAd.setRewardAdInteractionListener(new RewardAdInteractionListener());
                mTTRewardVideoAd.setDownloadListener(new MyAppDownloadListener());
                // Ready is stored before event 2 is raised, so handlers of that event already see
                // the ready status.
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
            // The reward is reported before close event 16. The flag is then reset, so a later ad
            // is unrewarded unless its own onRewardVerify sets the flag.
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
            // A playback error sets the status to failed and raises show failure 2700 through the
            // unlock path.
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callShowFailedAndUnlock(2700, "unknwon resson");
        }

        /**
         * 视频广告的激励日志
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only the verify result is stored for onAdClose to report; the amount, name and error
            // fields go to the log only.
            isReward = rewardVerify;
            LogUtil.i(TAG, "onRewardVerify:" + rewardVerify + "   " + rewardAmount + "  " + rewardName + errorCode + "  " + errorMsg);
        }

        /**
         * 视频广告的跳过日志
         */
        @Override
        public void onSkippedVideo() {
            LogUtil.d(TAG, "onSkippedVideo: ");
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
            // Triggers on the first callback with progress. For example, currBytes 0 does nothing;
            // currBytes 4096 then sets the flag and shows the toast; callbacks after that skip it.
            if (!isDownloading && currBytes > 0) {
                isDownloading = true;
                // The appName used here is the callback parameter, which shadows the field, so the
                // toast names the app being downloaded.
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
        // Returns a new manager each time; no instance is kept between calls.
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
        // An empty array, so no runtime permissions are requested for this platform.
        String[] permissions = {};
        return permissions;
    }
}
