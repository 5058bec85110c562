/*
 * Loads and shows a Kuaishou full-screen video ad as an interstitial. preload posts the load to
 * the UI thread, and LoadProxyListener keeps the first returned ad, sets statusCode to ready and
 * fires event 2. show checks that the stored ad exists and is enabled, then reports 4100, attaches
 * a ShowProxyListener and plays the ad, landscape when the screen is. Playback callbacks map to
 * events 4 on start, 8 on click, 16 on dismiss and 64 on skip, and a play error becomes a show
 * failure.
 */
package com.valretix.room.kuaishou.platform.interstitial;

import android.os.Build;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.List;

public class KuaiShouIntestitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_KuaiShouIntestitial";

    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Starts at INIT and is set to READY only by a non-empty load; nothing in this class moves it
     * back afterwards.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Kuaishou : " + mUniqueKey);
        // Any exception inside the posted task is caught there, such as a non-numeric block id or
        // a null load manager, and is reported as 1900.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new LoadProxyListener());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                    callLoadFailedEvent(1900, e.getMessage());
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Kuaishou show: " + mUniqueKey);
        // The landscape flag is read when show is called, before the task is posted, not when the
        // task runs.
        KsVideoPlayConfig videoPlayConfig =  new KsVideoPlayConfig.Builder().showLandscape(ScreenUtil.isLandscape(getContext())).build();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that is missing or no longer enabled is reported as show failure 2006
                // without playing.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    // 4100 is reported before the show attempt, so a show that throws yields both
                    // 4100 and failure 2700.
                    report(4100);
                    try {
                        // The listener is attached before playback starts so the start and click
                        // callbacks of this showing reach it.
                        mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new ShowProxyListener(mMediaBlockId, mThirdPartyBlockId));
                        mFullScreenVideoAd.showFullScreenVideoAd(getContext(),videoPlayConfig);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.getMessage());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                }
                else {
                    LogUtil.e(TAG, "Unknown error : Kuaishou Ad is null or status code != STATUS_CODE_READY");
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String s) {
        return statusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.8";
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    /**
     * The two block ids are kept only for the log lines.
     */
    private class ShowProxyListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private String ourBlockId;
        private String blockId;

        public ShowProxyListener(String ourBlockId, String blockId) {
            this.ourBlockId = ourBlockId;
            this.blockId = blockId;
        }

        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "onAdClicked");
            callAdEvent(8);
        }

        @Override
        public void onPageDismiss() {
            LogUtil.i(TAG, "onAdClose() thirdBlock=" + blockId + ", ourBlock="+ ourBlockId);
            callAdEvent(16);
        }

        @Override
        public void onVideoPlayError(int code, int msg) {
            LogUtil.d(TAG, "onVideoPlayError: " + code + " " + msg);
            // Both values are ints joined with a space, so code 1 with msg 2 gives "1 2".
            callShowFailedEvent(2600, code + " " + msg);
        }

        @Override
        public void onVideoPlayEnd() {
            // The end of playback is only logged and fires no event.
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }


        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock="+ ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onSkippedVideo() {
            callAdEvent(64);
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock="+ ourBlockId);
        }

    }

    private class LoadProxyListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            LogUtil.d(TAG, "onError:" + code + "   " + msg);
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onRequestResult(int i) {
            // Only logged; the outcome is handled by the error and load callbacks.
            LogUtil.i(TAG, "onRequestResult: " + i);
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            // Only the first ad is kept and any others are dropped; an empty or null list reports
            // 1002 and leaves statusCode unchanged.
            if (list != null && list.size() > 0) {
                statusCode = ValretixAdsConfig.STATUS_CODE_READY;
                mFullScreenVideoAd = list.get(0);
                callAdEvent(2);
            }
            else {
                LogUtil.d(TAG, "request success, but have not any ad can be use");
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
            }

        }
    }
}
