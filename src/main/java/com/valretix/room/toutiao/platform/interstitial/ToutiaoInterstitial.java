/*
 * Loads and shows one classic interstitial through the SDK's interaction-ad API. The constructor
 * picks an image-size tier once, based on the screen's pixel width. preload runs loadAd on the UI
 * thread; loadAd requests one ad, reports event 2 as soon as a non-null ad arrives and maps click,
 * show and dismiss to events 8, 4 and 16. show expects a stored ad: it displays it, or marks the
 * status failed and reports 2006 when none is stored.
 */
package com.valretix.room.toutiao.platform.interstitial;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * Toutiao interstitial ad implement
 */

public class ToutiaoInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_ToutiaoInterstitial";
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTInteractionAd mTTInteractionAd;
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;

    private int mAcceptedWidth;
    private int mAcceptedHeight;

    /**
     * Each tier keeps a 2:3 size. For example, a width of 1080 fails both checks and gets
     * 1200x1800, 720 gets 800x1200, and 480 gets 600x900.
     */
    public ToutiaoInterstitial() {
        // Reads the application context from ClientProperties, so it has to be set before this
        // object is built.
        int screenWidth = ScreenUtil.getScreenWidth(ClientProperties.sApplicationContext);
        if (screenWidth < 720) {
            mAcceptedWidth = 600;
            mAcceptedHeight = 900;
        } else if (screenWidth < 1080) {
            mAcceptedWidth = 800;
            mAcceptedHeight = 1200;
        } else {
            mAcceptedWidth = 1200;
            mAcceptedHeight = 1800;
        }
        LogUtil.d(TAG, "Screen width : " + screenWidth);
    }

    @Override
    public int getStatusCode(String blockId) {
        return statusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload toutiao : " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    private void loadAd() {
        LogUtil.d(TAG, "Width : " + mAcceptedWidth + ", Height : " + mAcceptedHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(mAcceptedWidth, mAcceptedHeight)
                .setUserID("user123") // Tag user
                .build();

        // The manager is fetched once and reused across reloads, while a new native loader is
        // created on each call.
        if (mTTAdManager == null) {
            mTTAdManager = getPlatformSDKManager().getSDKController();
        }
        mTTAdNative = mTTAdManager.createAdNative(getContext());
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                if (errorCode == 40018) {
                    Log.e("tag_valretix", "Toutiao: The package names do not match." + message);
                }
                LogUtil.d(TAG, "onError:" + errorCode + "   " + message);
                // Every error is reported with code 1800; the SDK code and message are joined by
                // two spaces.
                ToutiaoInterstitial.this.callLoadFailedEvent(1800, errorCode + "  " + message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                LogUtil.d(TAG, "onInteractionAdLoad");
                // A null ad is ignored, so no event is raised and the status stays unchanged.
                if (ad != null) {
                    // Event 2 is raised before the ad is stored and its listener is attached.
                    callAdEvent(2);
                    mTTInteractionAd = ad;
                    mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtil.d(TAG, "onAdClicked");
                            callAdEvent(8);
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil.d(TAG, "onAdShow");
                            callAdEvent(4);
                        }

                        @Override
                        public void onAdDismiss() {
                            LogUtil.d(TAG, "onAdDismiss");
                            callAdEvent(16);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Toutiao show: " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTInteractionAd != null) {
                    // Reports 4100 before showing; an exception from the SDK is logged and
                    // reported as show failure 2700.
                    callAdEvent(4100);
                    try {
                        mTTInteractionAd.showInteractionAd(getContext());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Unknown error : " + e.toString());
                        callShowFailedEvent(2700, e.getMessage());
                    }
                } else {
                    LogUtil.e(TAG, "Unknown error : TTInteractionAd is null or status code != STATUS_CODE_READY");
                    // The status becomes failed only on this path, when show is called with no
                    // stored ad.
                    statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    ToutiaoInterstitial.this.callShowFailedEvent(2006, "call show but ad are nor ready");
                }
            }
        });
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
}
