/*
 * Adapts the GDT SDK's SplashAD to BaseSplashPlatform. preload creates a SplashAD on the main
 * thread, passing the skip view if one was set, and only fetches it. show later displays it in
 * mAdContainer. The listener turns SDK callbacks into callAdEvent codes and routes a no-ad result
 * as a show or load failure. preload and show post to the same main-looper handler, so a show
 * posted after preload runs after the ad object exists.
 */
package com.valretix.room.gdt.platform.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_GDTSplash";

    /**
     * Passed as the last argument to each SplashAD constructor.
     */
    private static final int DELAY_TIMEOUT = 4000;
    private Handler mUIHandler;
    private SplashAD mGDTSplashAD;
    /**
     * Assigned only here, so getStatusCode returns this initial value whatever version it is
     * given.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;


    public GDTSplash() {
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public int getStatusCode(String version) {
        return mStatusCode;
    }

    private SplashADListener adListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            LogUtil.d(TAG, "onADDismissed");
            callAdEvent(16);
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.d(TAG, "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
            // When show has already been called, the failure is a show failure (2600); otherwise
            // it is a load failure (1800). Both carry the SDK code and message joined by a space.
            if (isCallShow) {
                callShowFailedEvent(2600, adError.getErrorCode() + " " + adError.getErrorMsg());
            } else {
                callLoadFailedEvent(1800, adError.getErrorCode() + " " + adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            LogUtil.d(TAG, "onADPresent");
            // The skip view was held INVISIBLE by setSkipView and becomes visible only once the ad
            // is on screen.
            if (mSkipView != null) {
                mSkipView.setVisibility(View.VISIBLE);
            }
            // Reported by hand because init cancels the automatic report for 2.
            report(2);
            callAdEvent(4);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            callAdEvent(8);
        }

        @Override
        public void onADTick(long l) {
            LogUtil.v(TAG, "onADTick: " + l);
            // Forwards each SDK tick value as a Long payload with event 4102.
            callAdEvent(4102, Long.valueOf(l));
        }

        @Override
        public void onADExposure() {
            LogUtil.d(TAG, "GDT splash ad on exposure.");
        }

        @Override
        public void onADLoaded(long l) {
            LogUtil.i(TAG, "onADLoaded: " + l);
            callAdEvent(2);
        }
    };

    @Override
    public void setSkipView(View skipView) {
        super.setSkipView(skipView);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // A GONE skip view is switched to INVISIBLE, so it keeps its layout space while
                // hidden until onADPresent shows it.
                if (null != skipView && skipView.getVisibility() == View.GONE) {
                    skipView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload: " + mUniqueKey);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSkipView != null) {
                    mGDTSplashAD = new SplashAD(getContext(), mSkipView, mThirdPartyBlockId, adListener,
                            DELAY_TIMEOUT);
                } else {
                    mGDTSplashAD = new SplashAD(getContext(), mThirdPartyBlockId, adListener, DELAY_TIMEOUT);
                }
                // Loads without displaying. show displays this same instance later.
                mGDTSplashAD.fetchAdOnly();
            }
        });
    }

    @Override
    public void show() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Depends on preload having created mGDTSplashAD earlier on this handler.
                mGDTSplashAD.showAd(mAdContainer);
                report(4100);
            }
        });
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public boolean hasNotShowTimeOutAfterClick() {
        return true;
    }

    @Override
    public void reportCloseSplashAd() {
    }

    @Override
    public void init(String appId, String appSecret, String thirdPartyBlockId, String blockId, int timeout, boolean isTest, boolean isDebug) {
        super.init(appId, appSecret, thirdPartyBlockId, blockId, timeout, isTest, isDebug);
        // Pairs with the manual report(2) in onADPresent.
        cancelAutoReport(2);
    }

    @Override
    public String getPlatformVersion() {
        return "4.351.1221";
    }
}
