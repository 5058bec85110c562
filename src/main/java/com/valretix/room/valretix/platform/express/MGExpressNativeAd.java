/*
 * Loads native express ads through NativeAd and hands them to the AbstractExpressNativePlatform
 * base class. init marks the platform as a DSP source. loadAd sets the loading status, builds a
 * parameter map from the app key and block ID, and starts a NativeAd request. That request's
 * listener wraps each returned NativeAdData in an MGExpressNativeAdData tied to this platform.
 * Results go back through setNativeADData and callAdEvent, and failures through
 * callLoadFailedEvent.
 */
package com.valretix.room.valretix.platform.express;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.valretix.MGSDKManagerStub;
import com.valretix.room.valretix.platform.natived.AdLoadListener;
import com.valretix.room.valretix.platform.natived.NativeAd;
import com.valretix.room.valretix.platform.natived.data.NativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ValreTix's Ad Unit for Native Express Ads.
 *
 */
public class MGExpressNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_MGExpressNativeAd";

    /**
     * Replaced on each loadAd call; it holds the request whose listener delivers the results.
     */
    private NativeAd mNativeAd;

    public MGExpressNativeAd() {
        super();
    }

    /**
     * Initializes the platform and marks it as a DSP source.
     *
     * @param appId            The appId provided by ad platform, maybe null.
     * @param appKey           The appKey provided by ad platform.
     * @param thirdPartyBlockId   The third party ID provided by ad platform.
     * @param platformSdkInfo  The sdk's relate parameters, maybe null.
     * @param cacheTime 缓存时间
     * @param isTestMode
     * @param isDebug
     */
    @Override
    public void init(String appId, String appKey, String thirdPartyBlockId, String platformSdkInfo, int cacheTime,
                     boolean isTestMode, boolean isDebug) {
        super.init(appId, appKey, thirdPartyBlockId, platformSdkInfo, cacheTime, isTestMode, isDebug);
        // Every init sets the inherited isDSP flag to true after the base init has run.
        isDSP = true;
    }

    @Override
    public void loadAd() {
        LogUtil.d(TAG, String.format("Start to load ValreTixExpressNativeAd : " + mUniqueKey));
        // The status is set to loading before the request; the empty-result branch sets it to
        // failed.
        setStatusCode(ValretixAdsConfig.STATUS_CODE_LOADING);
        Map<String, Object> loadAdParams = new HashMap<String, Object>();
        loadAdParams.put("param_app_key", mAppKey);
        loadAdParams.put("param_block_id", getThirdPartyBlockId());
        // Ad type 11 and sub-type 51 are passed as they stand, alongside the app key and block ID,
        // in the map given to NativeAd.
        loadAdParams.put("param_ad_type", 11);
        loadAdParams.put("param_ad_sub_type", 51);
        mNativeAd = new NativeAd(getContext(), loadAdParams, new AdLoadListener() {

            @Override
            public void onAdLoaded(List<NativeAdData> nativeAdDataList) {
                // A null or empty list is reported as load failure 1002 rather than as a load with
                // no ads.
                if (nativeAdDataList != null && nativeAdDataList.size() > 0) {
                    LogUtil.d(TAG, "Load ads success, total number of ads is " + nativeAdDataList.size());
                    // Sized to the input; each NativeAdData becomes one wrapper, in the same
                    // order.
                    List<ExpressNativeAdData> mgNativeAdDataList = new ArrayList<ExpressNativeAdData>(nativeAdDataList.size());
                    for (NativeAdData adData : nativeAdDataList) {
                        LogUtil.i("NativeAdData : " + adData.getActionText());
                        LogUtil.i("NativeAdData : " + adData.getDescription());
                        LogUtil.i("NativeAdData : " + adData.getIconUrl());
                        LogUtil.i("NativeAdData : " + adData.getImageUrl());
                        LogUtil.i("NativeAdData : " + adData.getTitle());
                        LogUtil.i("NativeAdData : " + adData.getAdLogo());
                        LogUtil.i("NativeAdData : " + adData.getAdType());
                        LogUtil.i("NativeAdData : " + adData.getImageUrlList());
                        // Each wrapper keeps this platform so that its view events can be sent
                        // back through callEventToPlatform.
                        mgNativeAdDataList.add(new MGExpressNativeAdData(MGExpressNativeAd.this, getContext(), adData));
                    }

                    // The wrapped list is stored in the base class before event 2 is raised with
                    // that same list.
                    setNativeADData(mgNativeAdDataList);
                    callAdEvent(2, mgNativeAdDataList);

                } else {
                    setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                LogUtil.w(TAG, String.format("Load HouseAD dsp failed, errCode=%s errMsg=%s", errCode, errMsg));
                // NativeAd's code and message are joined with a space and reported under code
                // 1800.
                callLoadFailedEvent(1800, errCode + " " + errMsg);
            }
        });

        // Starts the request; results arrive only through the listener above.
        mNativeAd.loadAd();
    }

    /**
     * @return 与三方平台SDK交互的对象实例
     */
    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // Builds a new stub on each call.
        return new MGSDKManagerStub();
    }

    /**
     * The name of third party platform。
     * @return *It's a standard platform name，don't get it randomly.*
     */
    @Override
    public String getThirdPartyName() {
        return "Valretix";
    }

    /**
     * The version of third party SDK 。
     * @return 'a.b.c.d'规则
     */
    @Override
    public String getPlatformVersion() {
        // Fixed version string in four dot-separated parts.
        return "6.5.0.0";
    }


}
