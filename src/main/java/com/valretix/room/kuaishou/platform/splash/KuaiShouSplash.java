/*
 * Loads and shows a Kuaishou splash ad. preload requests one ad for the numeric block id, keeps it
 * in mAd and fires event 2, or reports a load failure. show needs a stored ad (otherwise it fails
 * with 2010). It reports 4100, obtains the ad view with a listener that maps SDK callbacks to
 * events, and adds that view to mAdContainer. The pause, resume and destroy hooks do nothing.
 */
package com.valretix.room.kuaishou.platform.splash;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.kuaishou.platform.thirdparty.KuaiShouSDKManager;

public class KuaiShouSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_KuaiShouSplash";
    private KsSplashScreenAd mAd = null;
    private int stubId = 1593844992;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload: " + mUniqueKey);
        // A non-numeric block id, or any exception thrown synchronously by the load call, is
        // caught and reported as 4001.
        try {
            KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.e(TAG, "onError: " + code + " " + msg);
                    callLoadFailedEvent(1800, code + " " + msg);
                }

                @Override
                public void onRequestResult(int i) {
                    LogUtil.i(TAG, "onRequestResult: " + i);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    LogUtil.d(TAG, "load: " + mAppKey);
                    // Each successful load overwrites the previous ad, so show always uses the
                    // latest one.
                    mAd = ksSplashScreenAd;
                    callAdEvent(2);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
            callLoadFailedEvent(4001, "failed to parse blockId ");
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show: " + mUniqueKey);
        if (mAd == null) {
            // Reached when show runs before a load has succeeded.
            callShowFailedEvent(2010, "ad view is invalid");
            return;
        }
        watchActivity(getContext());
        report(4100);
        View view = mAd.getView(getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked: ");
                callAdEvent(8);
            }

            @Override
            public void onAdShowError(int i, String s) {
                LogUtil.e(TAG, "onAdShowError: " + i + " " + s);
                // Show errors from the SDK keep its code and message joined into the failure text,
                // under code 2600.
                callShowFailedEvent(2600, i + " " + s);
            }

            @Override
            public void onAdShowEnd() {
                LogUtil.d(TAG, "onAdShowEnd: ");
                // A natural end fires event 16 only, while a skip, handled below, reports 16 and
                // fires 64.
                callAdEvent(16);
            }

            @Override
            public void onAdShowStart() {
                LogUtil.d(TAG, "onAdShowStart");
                callAdEvent(4);
            }

            @Override
            public void onSkippedAd() {
                LogUtil.d(TAG, "onSkippedAd: ");
                report(16);
                callAdEvent(64);
            }
        });


        // MATCH_PARENT in both dimensions makes the splash view fill mAdContainer.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdContainer.addView(view, params);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public int getStatusCode(String s) {
        // Always returns 0, whatever string is passed.
        return 0;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.8";
    }
}
