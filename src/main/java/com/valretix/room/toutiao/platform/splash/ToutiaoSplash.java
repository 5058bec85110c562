/*
 * Loads and shows a splash ad through the ad SDK for the shared splash platform base class.
 * preload() posts to the main thread, gets the SDK manager, creates a loader and sends the
 * request. LoadListener either keeps the loaded ad or reports a load failure, so show() only works
 * after a successful load. show() attaches an InteractionListener, adds the SDK's splash view to
 * the container and reports the show. When a host skip view is set, the SDK's own countdown is
 * turned off. A local timer, started when the ad becomes visible, then sends tick events and ends
 * the ad through the same time-over path.
 */
package com.valretix.room.toutiao.platform.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * ================================================
 * 描    述：  头条 splash 的封装类，负责调用头条 SDK 加载显示开屏广告物料
 * <p>
 * ================================================
 */
public class ToutiaoSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_" + ToutiaoSplash.class.getSimpleName();

    /**
     * AD_TIME_OUT (4000 ms) limits the SDK load request. TIME_AD_SHOWING is 5000 - 0.1 * 1000 =
     * 4900 ms, the length of the local countdown, which ticks every 500 ms.
     */
    private static final int AD_SHOW_TIME_OUT = 5 * 1000;
    private static final int AD_TIME_OUT = 4 * 1000;
    private static final long TIME_AD_SHOWING = (long) (AD_SHOW_TIME_OUT - 0.1 * 1000);
    private static final long TIME_COUNT_DOWN_INTERVAL = 500L;

    private WorkCountDownTimer mCountDownTimer;

    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private Handler mShowingHandler;
    private Runnable mWaitingTask;
    /**
     * Returned by getStatusCode. It starts at INIT, becomes FAILED when a load returns no ad, and
     * becomes FINISHED when the user skips; nothing else in this class changes it.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private InteractionListener mInteractionListener;
    private TTSplashAd mTTSplashAd;
    private String mOurBlockId;

    public ToutiaoSplash() {
        // Main-looper handler that preload() uses, so the SDK loader is created and the request is
        // sent on the UI thread whatever thread calls preload().
        mShowingHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        if (skipView != null) {
            // The click listener is attached on the main thread. Clicks go to the listener created
            // in show(), so a click before show() does nothing because mInteractionListener is
            // still null.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mInteractionListener != null) {
                                mInteractionListener.onAdSkip();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "ToutiaoSplash preload: " + mUniqueKey);
        mShowingHandler.post(new Runnable() {
            @Override
            public void run() {
                // getPlatformSDKManager() builds a new manager on each call and only its
                // controller is used. A null controller ends the load with a failure event instead
                // of a request.
                TTAdManager sdkManager = getPlatformSDKManager().getSDKController();
                mTTAdManager = sdkManager;
                if (mTTAdManager != null) {
                    mTTAdNative = mTTAdManager.createAdNative(getContext());

                    loadAd();
                } else {
                    LogUtil.e(TAG, "Toutiao: Ad platform is not available.");

                    callLoadFailedEvent(4015, "third party ad controller is null");
                }
            }
        });
    }
    private void loadAd() {
        try {
            // The slot uses the inherited third-party block id, allows deep links and asks for
            // 1080x1920 creatives. The 4000 ms timeout makes the SDK call onTimeout if no result
            // arrives in time.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mThirdPartyBlockId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            mTTAdNative.loadSplashAd(adSlot, new LoadListener(), AD_TIME_OUT);
        } catch (Throwable t) {
            callLoadFailedEvent(1900, t.getMessage());
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "TouTiaoSplash show: " + mUniqueKey);
        // Depends on mTTSplashAd being set by onSplashAdLoad. If show() runs without a loaded ad,
        // the null access falls into the catch below and is reported as a show failure.
        try {
            mInteractionListener = new InteractionListener();
            mTTSplashAd.setSplashInteractionListener(mInteractionListener);
            // 下载类广告需要监听下载状态
            if (mTTSplashAd.getInteractionType() == 4) {
                mTTSplashAd.setDownloadListener(new DownloadListener());
            }
            // With a host skip view, the SDK countdown is turned off and startCountDownTimer(),
            // run from onAdShow, takes over timing and the time-over event.
            if (mSkipView != null) {
                mTTSplashAd.setNotAllowSdkCountdown();
            }
            // 关键步骤：展示广告
            mAdContainer.addView(mTTSplashAd.getSplashView());
            //Valretix 打点 上报show请求
            report(4100);
        } catch (Throwable t) {
            LogUtil.w(TAG, "Unknown error: " + t.getMessage());

            callShowFailedEvent(2700, t.getMessage());
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void reportCloseSplashAd() {
    }

    /**
     * Runs only when a host skip view exists. Each tick reports the remaining milliseconds of the
     * 4900 ms window. onFinish then ends the ad through the same onAdTimeOver path the SDK uses.
     */
    private void startCountDownTimer() {
        if (mSkipView == null) {
            return;
        }
        mCountDownTimer = new WorkCountDownTimer(TIME_AD_SHOWING, TIME_COUNT_DOWN_INTERVAL, new WorkCountDownTimer.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                callAdEvent(4102, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdTimeOver();
                }
            }
        });
        mCountDownTimer.start();
    }

    private void stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.quit();
        }
    }

    @Override
    public int getStatusCode(String uniqueKey) {
        return mStatusCode;
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first so no tick or time-over event fires after teardown; the SDK
        // loader and ad references are then dropped.
        stopCountDownTimer();
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        if (mTTSplashAd != null) {
            mTTSplashAd = null;
        }
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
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

    /**
     * 封装展示广告的交互回调
     */
    private class InteractionListener implements TTSplashAd.AdInteractionListener {

        @Override
        public void onAdClicked(View view, int type) {
            LogUtil.d(TAG, "onAdClicked");
            callAdEvent(8);
        }

        @Override
        public void onAdShow(View view, int type) {
            LogUtil.d(TAG, "onAdShow");
            // The timer starts only when the SDK reports the ad as visible, so the countdown
            // measures display time, not load time.
            startCountDownTimer();
            callAdEvent(4);
        }

        @Override
        public void onAdSkip() {
            LogUtil.d(TAG, "onAdSkip");
            // Skip and time-over both stop the timer and cancel any pending waiting task, but only
            // skip sets the status to FINISHED.
            stopCountDownTimer();
            if (mWaitingTask != null) {
                mShowingHandler.removeCallbacks(mWaitingTask);
            }
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            callAdEvent(64);
        }

        @Override
        public void onAdTimeOver() {
            LogUtil.d(TAG, "onAdTimeOver");
            stopCountDownTimer();
            if (mWaitingTask != null) {
                mShowingHandler.removeCallbacks(mWaitingTask);
            }
            callAdEvent(16);
        }
    }

    private class LoadListener implements TTAdNative.SplashAdListener{

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Error code 40018 is also written to the Android log as a package-name mismatch.
            // Every error, including that one, ends as a load failure carrying the SDK code and
            // message.
            if (errorCode == 40018) {
                Log.e("tag_valretix", "The package names do not match: "+errorMessage);
            }
            LogUtil.d(TAG, "#onError Failed to load splash ad: errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            callLoadFailedEvent(1800, errorCode + " " + errorMessage);
        }

        @Override
        public void onTimeout() {
            LogUtil.w(TAG, "#onTimeout Failed to load splash ad: timeout.");
            callLoadFailedEvent(1008, "load time out");
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // A null ad counts as a failed load and sets FAILED. Otherwise the ad is kept for
            // show() and the loaded event fires, leaving mStatusCode unchanged.
            if (ttSplashAd == null) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                LogUtil.w(TAG, "error : onSplashAdLoad() : ttSplashAd is null");

                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                return;
            }

            LogUtil.d(TAG, "Splash ad load success.");

            mTTSplashAd = ttSplashAd;

            callAdEvent(2);
        }
    }

    private class DownloadListener implements TTAppDownloadListener{
        /**
         * hasShow limits the "Downloading" log to the first progress callback, so repeated
         * progress reports log only once.
         */
        boolean hasShow = false;

        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                LogUtil.d(TAG, "TTSplash: Downloading...");
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.d(TAG, "TTSplash: Download paused...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            LogUtil.d(TAG, "TTSplash: Download failed...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            LogUtil.d(TAG, "TTSplash: Download finished...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            LogUtil.d(TAG, "TTSplash: Download complete, installed...");
        }
    }
}
