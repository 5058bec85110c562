/*
 * Adapts the in-house native ad loader to the fixed-native platform base class. loadAd builds a
 * parameter map from the app key and third-party block id, passes it to a NativeAd with a
 * listener, and starts the request. On success, each returned NativeAdData is wrapped in an
 * MGNativeData that keeps a reference back to this platform. The wrapped list is then stored with
 * setNativeADData and passed to callAdEvent. An empty list or a loader failure goes to
 * callLoadFailedEvent instead.
 */
package com.valretix.room.valretix.platform.natived;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.room.valretix.MGSDKManagerStub;
import com.valretix.room.valretix.platform.natived.data.MGNativeData;
import com.valretix.room.valretix.platform.natived.data.NativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制原生广告
 */
public class MGFixedNativeAd extends AbstractFixedNativePlatform {


    private static final String TAG = "ValretixAds_MGFixedNativeAd";

    /**
     * Replaced on every loadAd call, which keeps the current loader and its listener referenced
     * while a request is in flight.
     */
    private NativeAd mNativeAd;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new stub is created on every call, so callers never get a shared manager instance from
        // here.
        return new MGSDKManagerStub();
    }

    @Override
    public void init(String appKey, String appSecret, String ourBlockId, String thirdBlockId, int orientation, boolean isTest, boolean isGDPR) {
        super.init(appKey, appSecret, ourBlockId, thirdBlockId, orientation, isTest, isGDPR);
        // Flags the platform as DSP after the base setup has stored the keys and block ids.
        isDSP = true;
    }

    @Override
    public void loadAd() {
        // The status moves to loading before the request starts; the success path later sets ready
        // and then finished.
        setStatusCode(ValretixAdsConfig.STATUS_CODE_LOADING);
        // Type 10 is one of the three types (5, 10, 11) that NativeAd accepts; type 11 would also
        // need param_ad_sub_type, which this map does not set.
        Map<String, Object> params = new HashMap<>();
        // 必须的参数-1
        params.put("param_app_key", mAppKey);
        // 必须的参数-2
        params.put("param_block_id", getThirdPartyBlockId());
        // 广告类型
        params.put("param_ad_type", 10);
        // If NativeAd rejects its arguments, its constructor only logs, and the loadAd call below
        // posts failure 4011 to onAdLoadFailed, which maps it to 1800 here.
        mNativeAd = new NativeAd(getContext(), params, new AdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAdData> responseList) {
                if (null != responseList && responseList.size() > 0) {
                    LogUtil.d(TAG, "Load ads success, total number of ads is " + responseList.size());
                    // Ready is set and then immediately finished, so anything reading the status
                    // after this callback sees finished.
                    setStatusCode(ValretixAdsConfig.STATUS_CODE_READY);
                    setStatusCode(ValretixAdsConfig.STATUS_CODE_FINISHED);
                    // The wrappers keep the response order, so three responses give three
                    // MGNativeData objects in the same order, handed both to setNativeADData and
                    // to callAdEvent.
                    List tempList = new ArrayList<>(responseList.size());
                    for(NativeAdData adData : responseList){
                        tempList.add(new MGNativeData(adData, MGFixedNativeAd.this));
                    }
                    setNativeADData(tempList);
                    callAdEvent(2, tempList);
                } else {
                    // A null or empty list counts as a load failure with code 1002, not as a
                    // success with no ads.
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // The loader's code and message are folded into the text under code 1800, so 4011
                // with "params for request invalid" becomes "4011 params for request invalid".
                callLoadFailedEvent(1800, errorCode + " " + errorMsg);
            }
        });

        mNativeAd.loadAd();
    }

    @Override
    public String getPlatformVersion() {
        return "6.5.0.0";
    }

    @Override
    public String getThirdPartyName() {
        return "Valretix";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }
}
