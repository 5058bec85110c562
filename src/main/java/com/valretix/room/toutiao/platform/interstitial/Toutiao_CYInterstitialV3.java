/*
 * A full-screen video interstitial that builds its TTAdNative, orientation and AdSlot on the first
 * preload and reuses them afterwards. Each preload then posts a new load request to the main
 * thread. LoadListener stores the loaded ad in cVideo and fires event 2, or reports load failure
 * 1800. show needs cVideo, otherwise reporting 2006. It sends report 4100 and posts the display
 * with a ShowListener that maps show, click and close to events 4, 8 and 16. Compared with
 * ToutiaoVideoInterstitial, the slot has no image size and a fixed 500 by 500 express size, skip
 * is only logged, and the status code is always 0.
 */
package com.valretix.room.toutiao.platform.interstitial;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

/***
 *   穿山甲插屏广告
 */
public class Toutiao_CYInterstitialV3 extends BaseInsertPlatform {

    private TTFullScreenVideoAd cVideo;
    private TTAdNative mTTAdNative;

    private String TAG = "ValretixAds_Toutiao_CYInterstitial_V3";
    /**
     * -10000 marks the orientation as not yet computed. Once set on the first preload it is never
     * recomputed, so a later rotation does not change later requests.
     */
    private int orientation = -10000;

    /**
     * Built once, so the block id and orientation in effect at the first preload are used for
     * every later request.
     */
    private AdSlot adSlot;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload: " + mUniqueKey);
        if (mTTAdNative == null) {
            // The ad native is created on the calling thread. Only the load request itself is
            // posted to the main thread.
            mTTAdNative = getPlatformSDKManager().getSDKController().createAdNative(getContext());
        }
        //设置横竖屏 (2: 横屏, 1: 竖屏)
        if (orientation == -10000) {
            orientation = ScreenUtil.isLandscape(getContext()) ? 2 : 1;
        }
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mThirdPartyBlockId)
                    .setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
                    .setSupportDeepLink(true)
                    .setOrientation(orientation)
                    .build();
        }
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadFullScreenVideoAd(adSlot, new LoadListener());
            }
        });

    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show: " + mUniqueKey);
        if (cVideo == null) {
            LogUtil.w(TAG, "Toutiao is not ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }
        // Reported before the show is posted, whereas ToutiaoVideoInterstitial reports after the
        // show call inside its runnable.
        report(4100);
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new listener is attached on every show, so each display routes its callbacks
                // through a fresh instance.
                cVideo.setFullScreenVideoAdInteractionListener(new ShowListener());
                cVideo.showFullScreenVideoAd(getContext());
            }
        });
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return ToutiaoVideoInterstitial.VERSION;
    }

    @Override
    public int getStatusCode(String thirdPartyBlockId) {
        // Returns 0 regardless of whether an ad is loaded.
        return 0;
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao_CY";
    }

    private class ShowListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow: " + mUniqueKey);
            callAdEvent(4);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.i(TAG, "onAdVideoBarClick: " + mUniqueKey);
            callAdEvent(8);
        }

        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose: " + mUniqueKey);
            callAdEvent(16);
        }

        @Override
        public void onVideoComplete() {
            // Completion and skip are only logged and raise no event, unlike the parent-style
            // listener that sends 64 on skip.
            LogUtil.i(TAG, "onVideoComplete: " + mUniqueKey);
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo: " + mUniqueKey);
        }
    }

    private class LoadListener implements TTAdNative.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String message) {
            LogUtil.e(TAG, "onError: " + code + " " + message);
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd video) {
            LogUtil.i(TAG, "onFullScreenVideoAdLoad: " + mUniqueKey);
            // Each successful load replaces the previous ad. Nothing in this class clears cVideo
            // after a show.
            cVideo = video;
            callAdEvent(2);
        }

        @Override
        public void onFullScreenVideoCached() {
            LogUtil.i(TAG, "onFullScreenVideoCached: " + mUniqueKey);
        }

    }

}
