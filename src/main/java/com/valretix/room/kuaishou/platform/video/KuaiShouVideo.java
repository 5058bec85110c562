/*
 * Loads and plays Kuaishou reward videos. preload runs on the UI thread and requests ads for the
 * numeric block id; ProxyLoadListener keeps the first ad in curVideo and fires event 2. show, also
 * on the UI thread, plays curVideo if the SDK reports it enabled, with sound on and orientation
 * matching the screen. ProxyShowListener records reward verification in isReward and passes it to
 * callReward when the page is dismissed. In this class mStatusCode only ever moves from its
 * initial value to FAILED.
 */
package com.valretix.room.kuaishou.platform.video;

import android.os.Build;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.List;

public class KuaiShouVideo extends BaseVideoPlatform {

    KsLoadManager adRequestManager;
    KsRewardVideoAd curVideo;
    /**
     * Not final, so KuaiShouVideoV2 can replace it after init.
     */
    protected String TAG = "ValretixAds_KuaiShouVideo";
    private String mOurBlockId = "";
    /**
     * Set to true between onRewardVerify and onPageDismiss, then reset to false for the next show.
     */
    private boolean isReward = false;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "Kuaishou preload : " + mUniqueKey);
        // Both the load and the show go through runOnUiThread on getContext(), so a host must be
        // available when either is called.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adRequestManager = KsAdSDK.getLoadManager();
                if (adRequestManager != null) {
                    // Catches Throwable, so a non-numeric block id (NumberFormatException) is
                    // reported as 1900 with the exception's message.
                    try {
                        KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                        adRequestManager.loadRewardVideoAd(scene, new ProxyLoadListener());
                    } catch (Throwable e) {
                        LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                        callLoadFailedEvent(1900, e.getMessage());
                    }
                } else {
                    LogUtil.w(TAG, "KuaiShow: third party ad controller is null");
                    callLoadFailedEvent(4015, "third party ad controller is null");
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "KuaiShouVideo show-->" + mMediaBlockId);
        // The orientation is read when show is called, before the work is posted to the UI thread.
        final boolean isLandscape = ScreenUtil.isLandscape(getContext());
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing ad, or one the SDK no longer reports as enabled, fails with 2008
                // through callShowFailedAndUnlock.
                if (curVideo != null && curVideo.isAdEnable()) {
                    report(4100);
                    // A fresh listener is attached before playback starts, so every playback
                    // callback of this show reaches it.
                    curVideo.setRewardAdInteractionListener(new ProxyShowListener());
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .showLandscape(isLandscape)
                            .build();
                    curVideo.showRewardVideoAd(getContext(), config);
                } else {
                    callShowFailedAndUnlock(2008, "ad expired");
                }
            }
        });
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public boolean isSupported() {
        // Requires API level 16 or higher, the same threshold KuaiShouSDKManager enforces.
        return Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.8";
    }

    @Override
    public String[] requiredPermission() {
        // Returns an empty array: no extra permissions are requested.
        return new String[0];
    }

    private class ProxyLoadListener implements KsLoadManager.RewardVideoAdListener {

        /**
         * 请求失败回调
         */
        @Override
        public void onError(int code, String msg) {
            LogUtil.w(TAG, "onError:" + code + " " + msg);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, code + " " + msg);
        }

        /**
         * 成功请求广告后的回调，包含广告数据
         */
        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            // Only the first ad is kept and any others are dropped. A null or empty list marks the
            // status failed and reports 1002.
            if (list != null && list.size() > 0) {
                curVideo = list.get(0);
                LogUtil.d(TAG, "onRewardVideoCached");
                callAdEvent(2);
            } else {
                LogUtil.d(TAG, "request success, but have not any ad can be use");
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
            }
        }

        /**
         * 广告请求结果回调
         */
        @Override
        public void onRequestResult(int i) {
            LogUtil.i(TAG, "onRequestResult: " + i);
        }
    }

    private class ProxyShowListener implements KsRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onPageDismiss() {
            LogUtil.i(TAG, "onAdClose");
            // Order matters: the reward result is sent before close event 16, and the flag is
            // reset afterwards. For example, closing after onRewardVerify sends true, and closing
            // before it sends false.
            callReward(isReward);
            callAdEvent(16);
            isReward = false;
        }

        /**
         * 视频播放完成回调
         */
        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }

        /**
         * 视频播放出错回调
         */
        @Override
        public void onVideoPlayError(int i, int i1) {
            LogUtil.d(TAG, "onVideoPlayError: " + i + " " + i1);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            // The SDK's first int becomes the failure code and the second becomes the message
            // text.
            callShowFailedAndUnlock(i, String.valueOf(i1));
        }

        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow");
            callAdEvent(4);
            // Playback start fires event 4 and then event 8193.
            callAdEvent(8193);
        }

        /**
         * 广告播放过程中触发激励回调
         */
        @Override
        public void onRewardVerify() {
            isReward = true;
            LogUtil.d(TAG, "onRewardVerify: ");
        }

        /**
         * 点击
         */
        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "onAdClicked: ");
            callAdEvent(8);
        }
    }
}
