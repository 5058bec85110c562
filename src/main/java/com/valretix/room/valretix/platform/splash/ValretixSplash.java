/*
 * Shows a splash ad whose content comes from an ADX config that is only requested once show()
 * runs. preload() fetches nothing and reports readiness straight away. show() builds a fresh inner
 * listener and SplashAdxStrategy, then requests config type 4. On a usable response, the whole
 * AdData goes to the strategy to download and display. Strategy callbacks come back through
 * MGAdListener and become base-class ad, load-failure and show-failure events. The volatile
 * isActivityDestroyed flag, set by onDestroy(), makes a config response that arrives after
 * destruction be dropped.
 */
package com.valretix.room.valretix.platform.splash;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.valretix.MGSDKManagerStub;
import com.valretix.room.valretix.oldadx.SplashAdxStrategy;

/**
 * @Desc MobGi开屏,包含MobGi-DSP 和MobGi-ADX
 *
 */
public class ValretixSplash extends BaseSplashPlatform {

    // ** 类名 **
    public static final String CLASS_NAME = "com.valretix.platform.splash.ValretixSplash";
    // ** 平台名 **
    public static final String NAME = "Valretix";
    // 当前平台版本
    public static final String VERSION = "6.5.0.0";

    private static final String TAG = "ValretixAds_" + ValretixSplash.class.getSimpleName();

    /**
     * Only assigned here, so getStatusCode() always returns the initial value.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /** 内部广告监听 */
    private MGAdListener mInnerAdListener;
    /** 是否已销毁 */
    private volatile boolean isActivityDestroyed;
    /** ADX对应的开屏处理器 */
    private SplashAdxStrategy mSplashAdxStrategy;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new stub is created on every call rather than cached.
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

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "ValretixSplash preload: " + mUniqueKey);
        // Readiness is signalled without any request; the real config fetch waits until show().
        callAdEvent(2);
    }

    @Override
    public void init(String thirdPartyAppKey, String appSecret, String appId, String slotId, int orientation, boolean autoRequestFlag, boolean useAggregationPlugin) {
        super.init(thirdPartyAppKey, appSecret, appId, slotId, orientation, autoRequestFlag, useAggregationPlugin);
        // 使用MobGi-DSP
        isDSP = true;
        cancelAutoReport(2);
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "ValretixSplash show: " + mUniqueKey);
        // Listener and strategy are rebuilt on every show(), replacing any earlier pair; the
        // strategy must exist before loadAdxConfig() because downloadAd() dereferences it.
        mInnerAdListener = new MGAdListener();
        mSplashAdxStrategy = new SplashAdxStrategy(getContext(), mAdContainer, mThirdPartyBlockId, mInnerAdListener);
        report(4100);
        loadAdxConfig();
    }

    @Override
    public void onPause() {
        // Before show() has created the strategy, pause and resume are no-ops.
        if (null != mSplashAdxStrategy) {
            mSplashAdxStrategy.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != mSplashAdxStrategy) {
            mSplashAdxStrategy.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Only raises the flag; onFinished checks it and ignores a late config response.
        isActivityDestroyed = true;
    }

    @Override
    public int getStatusCode(String thirdPartyAppKey) {
        return mStatusCode;
    }

    class MGAdListener implements SplashAdListener {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onAdSkip(long millisUntilFinished) {
            LogUtil.d(TAG, "onAdSkip: " + millisUntilFinished);
            callAdEvent(64);
        }

        @Override
        public void onAdsReady(String str) {
            LogUtil.d(TAG, "onAdLoaded: " + str);
            report(2);
        }

        @Override
        public void onAdsPresent(String str) {
            LogUtil.d(TAG, "onAdDisplayed: " + str);
            callAdEvent(4);
        }

        @Override
        public void onAdsClick(String str) {
            LogUtil.d(TAG, "onAdClicked: " + str);
            callAdEvent(8);
        }

        @Override
        public void onAdsDismissed(String str, int errorCode) {
            LogUtil.d(TAG, "onAdsDismissed: " + str);
            callAdEvent(16);
        }

        @Override
        public void onAdsFailure(String str, int errCode, String reason) {
            LogUtil.d(TAG, "onAdsFailure: " + mUniqueKey);
            // The same strategy failure counts as a show failure (2600) once show was called,
            // otherwise as a load failure (1800); errCode 3 with reason "timeout" gives the
            // message "3 timeout".
            if (isCallShow) {
                callShowFailedEvent(2600, errCode + " " + reason);
            } else {
                callLoadFailedEvent(1800, errCode + " " + reason);
            }
        }
    }

    /**
     * 加载MobGi-ADX开屏配置
     */
    private void loadAdxConfig() {
        AdxConfigRequestListener configRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onFinished(String appKey) {
                // Prevents downloading and displaying into a container whose host has already been
                // destroyed.
                if (isActivityDestroyed) {
                    LogUtil.w(TAG, "ValretixSplash destroyed before config returned: " + mUniqueKey);
                    return;
                }
                ADXConfigManager configManager = ADXConfigManager.getInstance();
                AdData adData = configManager.getConfigData(4);
                // Rejects null data, a null or empty AdInfo list, and a null first entry; only the
                // first AdInfo is reported, but the full AdData is handed on.
                if ((null == adData) || (null == adData.getAdInfos()) || (adData.getAdInfos().size() <= 0) || (adData.getAdInfos().get(0) == null)) {
                    LogUtil.w(TAG, "Failed to load ValreTix-Adx splash config.");
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                    return;
                }
                AdData.AdInfo adInfo = (AdData.AdInfo) adData.getAdInfos().get(0);
                // Reported with tag "02" before the download starts.
                AdxReportHelper.report(adInfo, adData.getBlockId(), "02");
                downloadAd(adData);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.w(TAG, String.format("Failed to load ValreTix-Adx splash config [code=%s, msg=%s]", code, msg));
                // Config errors are always reported as load failures, even though this request
                // only happens during show().
                callLoadFailedEvent(1800, code + " " + msg);
            }
        };
        // Requests config type 4, the same type read back in onFinished, keyed by app key and
        // media block id.
        ADXConfigManager.getInstance().loadAdxConfig(4, mAppKey, mMediaBlockId, configRequestListener);
    }

    private void downloadAd(AdData adData) {
        mSplashAdxStrategy.downloadAndShowAd(adData);
    }
}
