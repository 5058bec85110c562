/*
 * Loads and shows a non-template banner (TTBannerAd). load() gets the ad manager from
 * ToutiaoManagerHolder on the UI thread, requests one banner, stores it, and reports load success
 * as soon as the ad object arrives, with no render step. show() depends on that stored ad: it
 * takes the banner view, sets the carousel interval, binds click and show reporting, adds the
 * dislike close, and puts the view into the container.
 */
package com.valretix.room.toutiao.platform.banner;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

public class ToutiaoBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + ToutiaoBanner.class.getSimpleName();

    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTBannerAd mTTBannerAd;
    private static final int DEFAULT_HEIGHT = 100;
    private static final int DEFAULT_WIDTH = 640;

    /**
     * Reset in each show(), so event 4 is reported at most once for each show() call even when the
     * SDK fires onAdShow repeatedly.
     */
    boolean isShow;

    @Override
    public void load() {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appName = PackageUtil.getAppName(getContext());
                // The manager comes from ToutiaoManagerHolder, using the app key and the app's
                // display name, not from getPlatformSDKManager().
                mTTAdManager = ToutiaoManagerHolder.getInstance(mAppKey, appName,getContext());

                if (mTTAdManager != null) {
                    mTTAdNative = mTTAdManager.createAdNative(getContext());
                    // One ad with an image size of 640x100; no express size is set, because this
                    // is not a template banner.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(mThirdPartyBlockId)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setImageAcceptedSize(640, 100)
                            .setUserID("user123")
                            .build();

                    mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // Same error mapping as the template banner: 40018 is logged as a
                            // package-name mismatch, and every code is reported as 1800 with "code
                            // message".
                            if (code == 40018) {
                                Log.e("tag_valretix", "TT: The package names do not match." + message);
                            }
                            LogUtil.w(TAG, "#onError, errorCode " + code + ", msg " + message);
                            callLoadFailedEvent(1800, code + " " + message);
                        }

                        @Override
                        public void onBannerAdLoad(TTBannerAd ad) {
                            LogUtil.d(TAG, "#onBannerAdLoad");
                            mTTBannerAd = ad;
                            // Load success is reported as soon as the ad object arrives, since a
                            // banner ad has no separate render callback here.
                            callAdEvent(2);
                        }
                    });
                } else {
                    callLoadFailedEvent(1003, "Ads provider init fail.");
                }
            }
        });
    }

    @Override
    protected int getRealInterval() {
        // Clamps the interval to between 5 and 120 before it goes to setSlideIntervalTime: 3
        // becomes 5, 200 becomes 120, and 30 is kept.
        int myInterval = getExtraParams().getInterval();
        // 将间隔时间限制在合法范围内
        if(myInterval < 5){
            myInterval = 5; // 小于合法值
        } else if(myInterval > 120){
            myInterval = 120; // 大于合法值
        }

        return myInterval;
    }

    @Override
    public void show(final ViewGroup contains) {
        // getContext() is an Activity here, so its own runOnUiThread is used instead of
        // MainThreadScheduler.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view comes from the ad stored by onBannerAdLoad, so show() needs a finished
                // load.
                View bannerView = mTTBannerAd.getBannerView();
                if (bannerView == null) {
                    LogUtil.w(TAG, "AD is ready, but view is null");
                    callShowFailedEvent(2010, "ad view is invalid");
                    return;
                }

                // Cleared before the listener is bound, so the first onAdShow after this show()
                // reports event 4.
                isShow = false;
                report(4100);
                mTTBannerAd.setSlideIntervalTime(getRealInterval()); // 设置轮播间隔
                mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d(TAG, "onAdClicked, type is " + type);
                        callAdEvent(8);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d(TAG, "onAdShow, type is " + type);
                        if(!isShow){
                            isShow = true;
                            callAdEvent(4);
                        }
                    }
                });
                // 点X 关闭广告，有了这个回调，才有了关闭的实际意义。
                mTTBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        LogUtil.i(TAG, "onDislikeDialogShow. ");
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "onCancel");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        LogUtil.d(TAG, String.format("Show close button %s, close value %s. " + enforce, isShowCloseButton(), value));
                        if(isShowCloseButton()){
                            contains.removeAllViews();
                            callAdEvent(16);
                        }
                    }

                    public void onSelected(int position, String value) {
                        LogUtil.d(TAG, String.format("Show close button %s, close value %s. ", isShowCloseButton(), value));
                        if(isShowCloseButton()){
                            contains.removeAllViews();
                            callAdEvent(16);
                        }
                    }

                    public void onRefuse() {
                        LogUtil.d(TAG, "onRefuse: ");
                    }
                });
                // Clearing the container first leaves it holding only this banner, which fills the
                // container.
                contains.removeAllViews();
                contains.setVisibility(View.VISIBLE);
                contains.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // Returns a new manager, unlike load(), which uses ToutiaoManagerHolder.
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
