/*
 * Adapts the Sigmob splash ad to the BaseSplashPlatform contract. preload never contacts the SDK:
 * it sets mStatusCode to LOADING, then posts a task to the main looper that sets READY and raises
 * event 2. The real request happens in show, which builds a WindSplashAD on the main thread inside
 * mAdContainer. From then on AdListener turns SDK callbacks into platform events and moves
 * mStatusCode to FAILED or FINISHED. mStatusCode is the state that the load, show and callback
 * paths share.
 */
package com.valretix.room.sigmob.platform.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.sigmob.platform.thirdparty.SigMobController;
import com.valretix.room.sigmob.platform.thirdparty.SigmobSDKManager;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

public class SigMobSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_SigMobSplash";
    private WindSplashAD mWindSplashAD;

    // 当前广告位状态
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isSDKInclude() {
        return SigMobController.isSDKIncluded();
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        if (skipView != null) {
            // super stores the view first, and only then is it hidden. The hide is posted to the
            // main looper so that it runs on the UI thread, whichever thread calls this method.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // splash没有显式的隐藏skipView的接口，就只能主动隐藏了
                    skipView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean checkBeforePreload() {
        // An empty or null secret stops the preload here with event 4003 and a false result, so
        // the base class checks never run.
        if (TextUtils.isEmpty(mAppSecret)) {
            LogUtil.w(TAG, LogMsgConstants.getParameterEmptyLogger("appSecret"));
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return false;
        }
        return super.checkBeforePreload();
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new SigmobSDKManager(getContext().getApplication());
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "SigMob load " + mUniqueKey);
        // SigMob的Splash不支持预加载
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;

        // Because READY is posted rather than set directly, the READY state and event 2 arrive on
        // the main thread after preload has returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show: " + mUniqueKey);
        final WindSplashAdRequest adRequest = new WindSplashAdRequest(mThirdPartyBlockId, "User123", null);
        adRequest.setDisableAutoHideAd(false);
        adRequest.setFetchDelay(5);
        try {
            // Construction is posted to the main looper, where work on mAdContainer's view tree
            // belongs. report(4100) is sent just before the WindSplashAD is built.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(4100);
                    mWindSplashAD = new WindSplashAD(getContext(), mAdContainer, adRequest, new AdListener());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            callShowFailedEvent(2700, e.getMessage());
        }
    }

    @Override
    public int getStatusCode(String posId) {
        // posId is ignored, so this one mStatusCode answers for every position.
        return mStatusCode;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // This only drops the reference; no SDK teardown call is made here.
        if (mWindSplashAD != null) {
            mWindSplashAD = null;
        }
    }

    @Override
    public void reportCloseSplashAd() {
    }

    @Override
    public String getPlatformVersion() {
        return "2.18.3";
    }

    @Override
    public String getThirdPartyName() {
        return "Sigmob";
    }

    /**
     * The present and click callbacks raise events 4 and 8 and leave mStatusCode alone. Only the
     * fail-to-present and close callbacks change it.
     */
    private class AdListener implements WindSplashADListener {

        @Override
        public void onSplashAdSuccessPresentScreen() {
            callAdEvent(4);
        }

        @Override
        public void onSplashAdFailToPresent(WindAdError err, String placementId) {
            LogUtil.d(TAG, "onSplashAdFailToPresent: " + err.getErrorCode() + " " + err.getMessage());
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            // The SDK error code and message are joined with one space. For example, code 5 with
            // message "timeout" gives "5 timeout".
            callShowFailedEvent(2600, err.getErrorCode() + " " + err.getMessage());
        }

        @Override
        public void onSplashAdClicked() {
            callAdEvent(8);
        }

        @Override
        public void onSplashClosed() {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            callAdEvent(16);
        }
    }
}
