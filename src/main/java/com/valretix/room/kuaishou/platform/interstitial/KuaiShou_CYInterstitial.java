/*
 * Loads and shows a Kuaishou full-screen video ad as an interstitial under the name Kuaishou_CY.
 * preload posts the load to the UI thread, keeps the first returned ad and fires event 2. show
 * reports 4100, attaches a ShowProxyListener and plays the ad. A parse failure, an SDK error, an
 * empty result and a show without an enabled ad all set statusCode to FAILED. A skip goes through
 * report(64) instead of an ad event, and the mutable TAG lets a subclass rename its logs.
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

public class KuaiShou_CYInterstitial extends BaseInsertPlatform {

    /**
     * A protected, non-final instance field so a subclass can overwrite it; each log call reads
     * it, so a change affects only the log lines written after it.
     */
    protected String TAG = "ValretixAds_KuaiShou_CYIntestitial";

    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Starts at INIT; the paths in this class only ever assign FAILED to it.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Kuaishou : " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new LoadProxyListener());
                } catch (Exception e) {
                    LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(4001, "failed to parse blockId ");
                }
            }
        });
    }

    @Override
    public void show() {
        // Logs the third-party block id, not the unique key.
        LogUtil.i(TAG, "Kuaishou show: " + mThirdPartyBlockId);
        KsVideoPlayConfig videoPlayConfig =  new KsVideoPlayConfig.Builder().showLandscape(ScreenUtil.isLandscape(getContext())).build();
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The landscape config was built on the calling thread before this task was
                // posted.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    // Reported before the show attempt, so a show that throws yields both 4100 and
                    // failure 2700.
                    report(4100);
                    try {
                        mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new ShowProxyListener(mMediaBlockId, mThirdPartyBlockId));
                        mFullScreenVideoAd.showFullScreenVideoAd(getContext(),videoPlayConfig);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.getMessage());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                }
                else {
                    LogUtil.e(TAG, "Unknown error : Kuaishou Ad is null or status code != STATUS_CODE_READY");
                    // A missing or disabled ad marks this instance failed and reports show failure
                    // 2008.
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callShowFailedEvent(2008, "ad expired");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String blockId) {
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
        // Differs from the plain Kuaishou interstitial so the two can be told apart by name.
        return "Kuaishou_CY";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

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
            // Both values are ints joined with a space, so code 3 with msg 5 gives "3 5".
            callShowFailedEvent(2600, code + " " + msg);
        }

        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG, "onVideoPlayEnd: ");
        }


        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + blockId + ", ourBlock="+ ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + blockId + ", ourBlock="+ ourBlockId);
            // Sent through report rather than callAdEvent, so the skip is only reported and raises
            // no ad event.
            report(64);
        }

    }

    private class LoadProxyListener implements KsLoadManager.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            LogUtil.d(TAG, "onError:" + code + "   " + msg);
            // Status is set to FAILED before the failure event fires, so a handler can read it at
            // once.
            statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            callLoadFailedEvent(1800, code + " " + msg);
        }

        @Override
        public void onRequestResult(int i) {
            LogUtil.i(TAG, "onRequestResult: " + i);
        }

        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            if (list != null && list.size() > 0) {
                // Only the first ad is kept; an empty or null list sets FAILED and reports 1002.
                mFullScreenVideoAd = list.get(0);
                callAdEvent(2);
            }
            else {
                statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }

    }
}
