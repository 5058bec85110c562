/*
 * Wraps the SDK's interstitial ad behind the base insert-platform contract. preload builds a fresh
 * InterstitialAd on the UI thread and starts loading it. show displays the ad on the UI thread
 * once the SDK reports it ready. The inner listener turns SDK callbacks into numeric ad events or
 * failure events on the base class. preload has to run before show, because show reads the ad
 * object that only preload's posted task creates.
 */
package com.valretix.room.baidu.platform.interstitial;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.baidu.platform.thirdparty.BaiDuSDKController;
import com.valretix.room.baidu.platform.thirdparty.BaiduSDKManager;

/**
 * 百度插屏平台对接类
 */
public class BaiduInterstitial extends BaseInsertPlatform {

    private static String TAG = "ValretixAds_" + BaiduInterstitial.class.getSimpleName();

    private InterstitialAd mInterstitialAd;
    /**
     * Starts at the init status and is set only by preload in this class, so after the first
     * preload it stays at loading and is returned as is for any scene.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Baidu :"+ mUniqueKey);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // The ad object is built and loaded inside a runnable on the activity's UI thread; each
        // preload replaces any earlier ad object and its listener.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd(getContext(),mThirdPartyBlockId);
                mInterstitialAd.setListener(new BaiduInsertListener());
                LogUtil.d(TAG, "load ad ");
                mInterstitialAd.loadAd();
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Baidu show : "+ mUniqueKey);
        // Reported before the UI-thread task runs, so it is sent even when the ad turns out not to
        // be ready.
        report(4100);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdReady guards the display; while the load has not finished, or after it
                // failed, the show-failed path is taken instead of calling showAd.
                if (mInterstitialAd.isAdReady()){
                    mInterstitialAd.showAd(getContext());
                }else {
                    LogUtil.w(TAG, "No ready but call show()");
                    callShowFailedEvent(2009, "activity is null or have been destroy");
                }
            }
        });

    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new BaiduSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public int getStatusCode(String scenes) {
        return mStatusCode;
    }

    @Override
    public String getPlatformVersion() {
        return "5.92";
    }

    @Override
    public String getThirdPartyName() {
        return "Baidu";
    }

    private class BaiduInsertListener implements InterstitialAdListener{

        @Override
        public void onAdReady() {
            LogUtil.i(TAG, "onAdReady");
            callAdEvent(2);
        }

        @Override
        public void onAdPresent() {
            LogUtil.i(TAG, "onAdPresent");
            callAdEvent(4);
        }

        @Override
        public void onAdClick(InterstitialAd interstitialAd) {
            LogUtil.i(TAG, "onAdClick");
            callAdEvent(8);

        }

        @Override
        public void onAdDismissed() {
            LogUtil.i(TAG, "onAdDismissed");
            callAdEvent(16);
        }

        @Override
        public void onAdFailed(String s) {
            LogUtil.w(TAG, "onAdFailed : " + s);
            // One listener serves both phases: isCallShow from the base class decides whether an
            // SDK failure counts as a show failure (2600) or a load failure (1800), with the SDK
            // message passed through.
            if (isCallShow) {
                callShowFailedEvent(2600, s);
            } else {
                callLoadFailedEvent(1800, s);
            }
        }
    }
}
