/*
 * Adapts a singleton interstitial SDK to the BaseInsertPlatform contract. preload sets up the SDK
 * once with a private listener and then requests an ad. show displays the cached ad on the main
 * thread. The listener turns SDK callbacks into numeric platform events. Readiness is read from
 * the SDK's cache flag each time getStatusCode is queried, not tracked from callbacks. show needs
 * preload to have run first, because it uses the SDK field created there.
 */
package com.valretix.room.valretix.platform.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.valretix.ValretixAdsError;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.valretix.MGSDKManagerStub;
import com.valretix.room.valretix.oldadx.AdxAdInterstitialSDK;

/**
 * 插屏广告
 */
public class ValretixInterstitial extends BaseInsertPlatform {

    public static final String NAME = "Valretix";

    public static final String CLASS_NAME = "com.valretix.platform.interstitial.ValretixInterstitial";

    public static final String VERSION = "6.5.0.0";

    private static final String TAG = "ValretixAds_ValretixInterstitial";

    /**
     * Shared singleton taken on the first preload; null until then.
     */
    private AdxAdInterstitialSDK mAdxAdInterstitialSDK;

    private AdListener mValretixAdListener;

    /**
     * Only getStatusCode writes this, recomputing it on every call.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    /**
     * Bound to the main looper so show can move onto the UI thread from any caller thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(String appPid, String appKey, String thirdPartyBlockId, String appSecret, int weight, boolean isHttps, boolean autoReportEvent) {
        super.init(appPid, appKey, thirdPartyBlockId, appSecret, weight, isHttps, autoReportEvent);
        isDSP = true;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "ValretixInterstitial preload: " + mUniqueKey);
        // The SDK is initialised once per instance with the application context; later preloads
        // reuse the same SDK and listener and only request another ad.
        if (null == mAdxAdInterstitialSDK) {
            mAdxAdInterstitialSDK = AdxAdInterstitialSDK.getInstance();
            mValretixAdListener = new AdListener();
            // 初始化sdk
            mAdxAdInterstitialSDK.init(getContext().getApplicationContext(),mAppKey, mValretixAdListener);
        }
        mAdxAdInterstitialSDK.loadAd();
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "ValretixInterstitial show: " + mUniqueKey);
        // Readiness is taken from the SDK's cache flag at call time, not from onCacheReady having
        // fired.
        if (mAdxAdInterstitialSDK.getCacheReady()) {
            // 调用show需要在主线程调用
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 当前在主线程，直接调用
                showAd();
            } else {
                // 当前在子线程，切换到主线程调用
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                });
            }
        } else {
            LogUtil.w(TAG, "ValreTix-Adx insert ad is no ready, but call show()");
            // 如果没有就回调错误接口
            callShowFailedEvent(2006, "call show but ad are nor ready");
        }
    }

    /**
     * Event 4100 is reported before the SDK show call, so it is counted even if showing throws;
     * any Throwable becomes show failure 2700 carrying the exception message.
     */
    private void showAd() {
        try {
            report(4100);
            mAdxAdInterstitialSDK.showAd(getContext(), mThirdPartyBlockId);
        } catch (Throwable e) {
            e.printStackTrace();
            // 如果没有就回调错误接口
            LogUtil.w(TAG, "ValreTix-Adx insert ad show error: " + e.getMessage());
            callShowFailedEvent(2700, e.getMessage());
        }
    }

    @Override
    public int getStatusCode(String pid) {
        // The status is raised to 2 here when the SDK reports a cached ad, and lowered to 0
        // when it does not.
        if (null != mAdxAdInterstitialSDK && mAdxAdInterstitialSDK.getCacheReady()) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
        } else {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
        }
        return mStatusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new stub is created on each call; nothing is kept.
        return new MGSDKManagerStub();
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
     * Translates SDK callbacks into the base class's event codes: 2 when an ad is cached, 4 shown,
     * 8 clicked, 16 closed. The id strings are only logged.
     */
    private class AdListener implements InterstitialAdEventListener {

        @Override
        public void onAdShow(String s,String s1) {
            LogUtil.d(TAG, "onAdShow : " + s);
            callAdEvent(4);
        }

        @Override
        public void onAdClick(String s) {
            LogUtil.d(TAG, "onAdClick : " + s);
            callAdEvent(8);
        }

        @Override
        public void onAdClose(String s) {
            LogUtil.d(TAG, "onAdClose：" + s);
            callAdEvent(16);
        }

        @Override
        public void onAdFailed(String s,ValretixAdsError valretixAdsError,String msg) {
            LogUtil.d(TAG, "onAdFailed: " + s + ", reason= " + msg);
            // A failure after show was called counts as a show failure (2600); otherwise it is a
            // load failure (1800).
            if (isCallShow) {
                callShowFailedEvent(2600, msg);
            } else {
                callLoadFailedEvent(1800, msg);
            }
        }

        @Override
        public void onCacheReady(String s) {
            LogUtil.d(TAG, "onCacheReady : " + s);
            callAdEvent(2);
        }

    }

}
