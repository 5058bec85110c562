/*
 * Loads Toutiao feed ads for a fixed-layout native slot and wraps each one in TouTiaoNativeData
 * for the shared platform base. loadAd creates the SDK manager and a TTAdNative on first use,
 * keeps both for later loads, and requests ads with a 1280×720 accepted image size.
 * FeedLoadListener turns a non-empty result into wrappers, which are stored with setNativeADData
 * and announced with callAdEvent. An error or an empty list becomes a load failure.
 */
package com.valretix.room.toutiao.platform.nativead;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.ArrayList;
import java.util.List;

public class FixedToutiaoNativeAd extends AbstractFixedNativePlatform {

    private static String TAG = "ValretixAds_FixedToutiaoNativeAd";

    /**
     * Created on the first loadAd and reused afterwards, whereas getPlatformSDKManager builds a
     * new manager on every call.
     */
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public void loadAd() {
        LogUtil.d(TAG, "loadAd: "+ mUniqueKey);
        if(mTTAdManager == null) {
            mTTAdManager = getPlatformSDKManager().getSDKController();
        }
        if (mTTAdNative == null) {
            // Bound to the application context rather than to the Activity, because this instance
            // is kept across loads.
            mTTAdNative = mTTAdManager.createAdNative(getContext().getApplicationContext());
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getThirdPartyBlockId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1280, 720)
                .setAdCount(mSlot.getAdCount())
                .build();

        mTTAdNative.loadFeedAd(adSlot, new FeedLoadListener());
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.1.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }

    class FeedLoadListener implements TTAdNative.FeedAdListener {
        public FeedLoadListener() {}

        @Override
        public void onError(int code, String message) {
            LogUtil.w(TAG, "Load ads failed, ErrorCode= "+code+", ErrorMsg= "+message);
            // Reported as failure 1800, with the SDK code and message joined by a space.
            callLoadFailedEvent(1800, code + " "+ message);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ad) {
            // A null list and an empty list both end in the 1002 failure below.
            if (null != ad && ad.size() > 0) {
                // A raw List, so the TouTiaoNativeData wrappers pass to setNativeADData and
                // callAdEvent without a declared element type.
                List resultList = new ArrayList<>(ad.size());
                for (TTFeedAd mFeedAd : ad) {
                    TouTiaoNativeData touTiaoNativeData = new TouTiaoNativeData(FixedToutiaoNativeAd.this, mFeedAd);
                    resultList.add(touTiaoNativeData);
                }
                setNativeADData(resultList);
                callAdEvent(2, resultList);
            } else {
                LogUtil.w(TAG, "Load ads failed, method '#onNativeAdLoad' is invoked, but no data return.");
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
            }

        }
    }
}
