/*
 * Loads and shows a full-screen video ad from the ByteDance open ad SDK as an interstitial.
 * preload moves loadAd onto the UI thread. loadAd builds a request from getAdSlot, which
 * subclasses override, and asks the SDK for a full-screen video. The load callback stores the ad
 * in mTTFullScreenVideoAd and fires event 2, or reports load failure 1800. show needs that stored
 * ad, and otherwise reports show failure 2006. It then attaches an InteractionListener that turns
 * SDK playback callbacks into the event codes 4, 8, 16 and 64. The stored ad is the state shared
 * by the load callback, show and getStatusCode.
 */
package com.valretix.room.toutiao.platform.interstitial;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * 穿山甲插屏广告
 */
public class ToutiaoVideoInterstitial extends BaseInsertPlatform {

    public static final String NAME = "Toutiao-CY";
    public static final String VERSION = "3.6.1.2";// 穿山甲广告商SDK版本

    private TTAdManager mTTAdManager;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Starts at 0, and the only write in this class is in getStatusCode.
     */
    private int mStatus;
    /**
     * Protected and non-final, so subclasses replace it in init and their log lines carry their
     * own class name.
     */
    protected String TAG = "ValretixAds_" + ToutiaoVideoInterstitial.class.getSimpleName();


    @Override
    public void preload() {
        LogUtil.i(TAG, "preload " + NAME + " : " + mUniqueKey);
        // The whole load, including createAdNative and the request, runs on the UI thread of the
        // context returned by getContext.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    /**
     * Package-private so that the V2 subclasses in this package can override it and add an express
     * view size. A null context falls back to portrait (1). Landscape is checked through the
     * application context.
     */
    AdSlot getAdSlot(Context context) {
        // 2: 横屏, 1: 竖屏
        int orientation = (context != null && ScreenUtil.isLandscape(context.getApplicationContext())) ?
                2 : 1;
        return new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
    }

    private void loadAd() {
        // The manager is looked up once and cached. A new TTAdNative is still created on every
        // load so that it uses the current context.
        if (null == mTTAdManager) {
            mTTAdManager = getPlatformSDKManager().getSDKController();
        }
        mTTAdNative = mTTAdManager.createAdNative(getContext());
        AdSlot adSlot = getAdSlot(getContext());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.w(TAG, "onError : code=" + code + ", msg=" + message);
                // The log names 40018 as a package-name mismatch. That case still falls through to
                // the generic failure below.
                if (code == 40018) {
                    Log.e("tag_valretix", "Toutiao: The package names do not match." + message);
                }
                // The SDK code and message are joined into one string, so code 40018 with message
                // "x" becomes "40018 x" under failure code 1800.
                callLoadFailedEvent(1800, "" + code + " " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.i(TAG, "onFullScreenVideoAdLoad");
                // Storing the ad is what lets show() pass its null check, and event 2 tells the
                // caller a load has finished.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                callAdEvent(2);
            }

            @Override
            public void onFullScreenVideoCached() {
                // The caching callback is only logged, so readiness is signalled at load time, not
                // after the video is cached.
                LogUtil.d(TAG, "onFullScreenVideoCached");
            }
        });
    }

    @Override
    public void show() {
        // This check runs on the calling thread before anything is posted, so a missing ad fails
        // at once with 2006.
        if (null == mTTFullScreenVideoAd) {
            LogUtil.w(TAG, "Toutiao is not ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is set before showing so that the show, click and close callbacks
                // for this display are routed. The block ids are kept only for logging.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new InteractionListener(mMediaBlockId, mThirdPartyBlockId));
                mTTFullScreenVideoAd.showFullScreenVideoAd(getContext());
                // Report 4100 is sent inside the UI runnable, right after the show call.
                report(4100);
            }
        });
    }

    @Override
    public int getStatusCode(String thirdPartyBlockId) {
        if (mStatus == 2 && null == mTTFullScreenVideoAd) {
            mStatus = 1;
        }
        return mStatus;
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a new manager on every call, which is why loadAd caches the TTAdManager it gets.
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;

    }

    /**
     * Maps SDK playback callbacks to event codes: show 4, bar click 8, close 16, skip 64.
     */
    private class InteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private String ourBlockId;
        private String blockId;

        public InteractionListener(String ourBlockId, String blockId) {
            this.ourBlockId = ourBlockId;
            this.blockId = blockId;
        }

        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.i(TAG, "onAdVideoBarClick() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(8);
        }

        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose() thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(16);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock=" + ourBlockId);
            callAdEvent(64);
        }
    }
}
