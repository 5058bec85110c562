/*
 * Adapts the Mintegral interstitial handler to the BaseInsertPlatform contract. checkBeforePreload
 * splits the configured block id into placement and unit ids. preload builds the handler once on
 * the UI thread and asks it to load, and show displays it on the UI thread. SDK callbacks are
 * forwarded through callAdEvent and the failure helpers of the base class. checkBeforePreload has
 * to run before the first preload, or the handler is built with an empty unit id.
 */
package com.valretix.room.mobvistax.platform.interstitial;

import android.text.TextUtils;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

import java.util.HashMap;
import java.util.Map;

public class MintegralXInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_MintegralXInterstitial";
    /**
     * No code in this class reassigns this, so getStatusCode always reports STATUS_CODE_INIT.
     */
    private int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private MTGInterstitialHandler mInterstitialHandler = null;
    private String placementId = "";
    /**
     * Set by checkBeforePreload; both ids keep their previous values when the block id is empty.
     */
    private String unitId = "";

    @Override
    public boolean checkBeforePreload() {
        if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
            // split drops trailing empty strings, so "p1,u1" gives placement "p1" and unit "u1",
            // and "p1,u1,x" ignores the third part. "u1," yields one element, so the whole string
            // "u1," becomes the unit id.
            String[] blockStrings = mThirdPartyBlockId.split(",");
            if (blockStrings != null && blockStrings.length >= 2) {
                placementId = blockStrings[0];
                unitId = blockStrings[1];
            } else {
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }
        // The ids are parsed before delegating, so they are set whatever the base check returns.
        return super.checkBeforePreload();
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Mintegral :" + mUniqueKey);
        // Handler creation and the load request both run on the UI thread; preload itself returns
        // before loading starts.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The handler is created once and then reused, so it keeps the unit id read at the
                // first preload even if checkBeforePreload later changes unitId.
                if (null == mInterstitialHandler) {
                    intiAd();
                }

                // 请求广告
                mInterstitialHandler.preload();
            }
        });
    }

    private void intiAd() {


        // 初始化广告配置信息map，用于向sdk填充信息来创建对应的广告对象
        Map<String, Object> interstitialProperties = new HashMap<>();

        // 豆腐块id
        interstitialProperties.put("unit_id", unitId);


        // 创建插屏广告对象
        mInterstitialHandler = new MTGInterstitialHandler(getContext(), interstitialProperties);
        // Maps SDK callbacks to base-class events: load success sends 2, show 4, click 8 and close
        // 16. Load failures report 1800 and show failures report 2600, each with the SDK message.
        mInterstitialHandler.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialLoadSuccess() {
                LogUtil.i(TAG, "onInterstitialLoadSuccess");
                // 当插屏资源下载成功时会回调
                callAdEvent(2);
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                LogUtil.i(TAG, "onInterstitialLoadFail: " + msg);
                // 当插屏资源下载失败时会回调
                callLoadFailedEvent(1800, msg);
            }

            @Override
            public void onInterstitialShowSuccess() {
                LogUtil.i(TAG, "onInterstitialShowSuccess");
                // 当插屏资源展示成功时会回调
                callAdEvent(4);
            }

            @Override
            public void onInterstitialShowFail(String msg) {
                LogUtil.i(TAG, "onInterstitialShowFail: " + msg);
                // 当插屏资源展示失败时会回调
                callShowFailedEvent(2600, msg);
            }

            @Override
            public void onInterstitialClosed() {
                LogUtil.i(TAG, "onInterstitialClosed");
                // 插屏关闭时会回调
                callAdEvent(16);
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtil.i(TAG, "onInterstitialAdClick");
                // 插屏被点击时会回调
                callAdEvent(8);
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Mintegral showAd: " + mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This only checks that preload has created the handler, not that a load callback
                // has arrived; with no handler the failure is reported as code 2006.
                if (null != mInterstitialHandler) {
                    // Reported before show, so the attempt is recorded even if the SDK then calls
                    // onInterstitialShowFail.
                    report(4100);
                    // 调用show()方法，将广告view展示出来
                    mInterstitialHandler.show();
                } else {
                    callShowFailedEvent(2006, "call show but ad are nor ready");
                }
            }
        });
    }

    @Override
    public int getStatusCode(String adType) {
        return statusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new manager object is returned on every call.
        return new MTGXSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "15.3.02";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }
}
