/*
 * Loads and shows one template-rendered interstitial ad. preload sets the accepted width to 72% of
 * the screen width in dp and runs loadAd on the UI thread. loadAd requests one ad, keeps the first
 * result, binds its listeners and then calls render. Event 2 is raised only when rendering
 * succeeds, not when the load returns, and a render failure reports 2600. show expects a kept ad:
 * it resets the click flag and shows that ad on the UI thread, or reports 2003 if there is none.
 */
package com.valretix.room.toutiao.platform.interstitial;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.List;

public class Toutiao2Interstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_Toutiao2Interstitial2";
    public static final String NAME = "Toutiao";
    public static final String VERSION = "3.6.1.2";

    /**
     * Fallback width used when the computed dp width is not positive.
     */
    private static final int DEFAULT_AD_CONTAINER_WIDTH = 320;
    private static final int DEFAULT_AD_CONTAINER_HEIGHT = 480;

    private Context mContext;

    private TTAdManager mTTAdManager;

    private TTAdNative mTTAdNative;

    /**
     * 头条的插屏
     */
    private TTNativeExpressAd mTTInteractionAd;
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private long startTime;
    boolean isClick = false;
    boolean autoClose = false;
    private int mAcceptedWidth;

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Toutiao2.0 : " + mUniqueKey);
        // The int cast truncates, for example 360 dp times 0.72 is 259.2, which becomes 259.
        mAcceptedWidth = ((int) (ScreenUtil.getScreenWidthDP(getContext()) * 0.72f));
        if (mAcceptedWidth <= 0) {
            mAcceptedWidth = DEFAULT_AD_CONTAINER_WIDTH;
        }
        // Loading runs through the context's runOnUiThread, so the SDK calls below happen on the
        // UI thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        // Only the express width is fixed and the height is passed as 0; the image size is a fixed
        // 640x320, with one ad and a fixed user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(mAcceptedWidth, 0)
                .setImageAcceptedSize(640, 320)
                .setUserID("user123") //用户id
                .build();

        // A new manager and a new native loader are created on every load.
        mTTAdNative = getPlatformSDKManager().getSDKController().createAdNative(getContext());
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // Error 40018 adds a package-name log line under a separate tag; every error is
                // then reported with code 1800.
                if (errorCode == 40018) {
                    Log.e("tag_valretix", "Toutiao2.0: The package names do not match." + message);
                }
                LogUtil.d(TAG, "onError:" + errorCode + "   " + message);
                callLoadFailedEvent(1800, errorCode + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as failure 1002 and nothing is kept.
                if (ads == null || ads.size() == 0) {
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                    return;
                }
                LogUtil.d(TAG, "onInteractionAdLoad");
                // Only the first ad is kept, and it replaces any ad from an earlier load.
                mTTInteractionAd = ads.get(0);
                // Listeners are bound before render, so the render success or failure callbacks
                // reach this object.
                bindAdListener(mTTInteractionAd);
                // Stamped just before render, so the render callbacks can log the elapsed
                // milliseconds.
                startTime = System.currentTimeMillis();
                mTTInteractionAd.render();
            }
        });

    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Set on a click and cleared at the start of each show.
                isClick = true;
                LogUtil.d(TAG, "onAdClicked");
                callAdEvent(8);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.d(TAG, "onAdShow");
                callAdEvent(4);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.w(TAG, "render fail:" + (System.currentTimeMillis() - startTime));
                callShowFailedEvent(2600, code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d(TAG, "render suc:" + (System.currentTimeMillis() - startTime)
                        + ", width=" + width + ", height=" + height);
                callAdEvent(2);
            }

            @Override
            public void onAdDismiss() {
                LogUtil.d(TAG, "onAdDismiss");
                callAdEvent(16);
            }
        });

        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }

        // Every download callback is empty, so download progress raises no events.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    @Override
    public void show() {
        // Cleared for each show, so a click from an earlier show does not carry over.
        isClick = false;
        LogUtil.i(TAG, "Toutiao2.0 show: " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTInteractionAd != null) {
                    try {
                        // Reports 4100 before showing; an exception from the SDK is logged and
                        // reported as show failure 2700 with its message.
                        report(4100);
                        mTTInteractionAd.showInteractionExpressAd(getContext());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.toString());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                } else {
                    LogUtil.e(TAG, "Unknown error : TTInteractionAd is null or status code != STATUS_CODE_READY");
                    // No ad has been kept yet, either because show came before a load succeeded or
                    // because the load failed.
                    callShowFailedEvent(2003, "data is null");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String blockId) {
        // Ignores blockId and returns the single status field.
        return statusCode;
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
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
}
