/*
 * Adapts the Mintegral SDK's native ad handler to the express native platform base class.
 * checkBeforePreload splits the block id into placement and unit ids, and loadAd builds the
 * handler from them on first use and starts the load on the UI thread. The inner listener wraps
 * each returned Campaign in an ExpressMintegralXNativeAdInstance, hands the list to the base
 * class, and then preloads the next batch. Instances call back in here to register their views
 * with the handler and to add themselves to mDataMap, which the click callback uses to map a
 * Campaign back to its ad data. checkBeforePreload must run before the first loadAd, because the
 * handler keeps the ids it was built with.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.text.TextUtils;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressMintegralXNativeAdAdapter extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_ExpressMintegralXNative";
    /**
     * Typed as Object so it can go straight into the Map<String, Object> property maps, where it
     * is sent as ad_num by both loadAd and preloadNative.
     */
    private static final Object AD_NUM = 3;
    private MtgNativeHandler mtgNativeHandler;
    private MTGNativeAdListener mtgNativeAdListener;
    /**
     * Holds only campaigns whose instance called setNativeAdInteractionListener and has not been
     * destroyed, keyed by Campaign through its equals and hashCode.
     */
    private HashMap<Campaign, ExpressNativeAdData> mDataMap = new HashMap<>();
    private String placementId = "";
    private String unitId = "";

    @Override
    public boolean checkBeforePreload() {
        // Examples: "p1,u1" gives placementId "p1" and unitId "u1", "u1" gives an empty
        // placementId and unitId "u1", and in "p1,u1,x" everything after the second part is
        // ignored; an empty block id leaves both fields as they were.
        if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
            // block id is either "placementId,unitId" or just the unit id
            String[] placementUnitArr = mThirdPartyBlockId.split(",");
            if (placementUnitArr != null && placementUnitArr.length >= 2) {
                placementId = placementUnitArr[0];
                unitId = placementUnitArr[1];
            } else {
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }
        return super.checkBeforePreload();
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGXSDKManager();
    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "[Mintegral] Start to load express native ad: " + mUniqueKey);
        // The handler is built once and reused by every later load, so ids parsed after the first
        // load never reach it.
        if (mtgNativeHandler == null) {
            Map<String, Object> NATIVE_PROPERTIES = MtgNativeHandler.getNativeProperties(placementId, unitId);
            NATIVE_PROPERTIES.put("layout_type", 0);
            NATIVE_PROPERTIES.put("ad_num", AD_NUM);
            NATIVE_PROPERTIES.put("native_video_width", 720);
            NATIVE_PROPERTIES.put("native_video_height", 480);
            NATIVE_PROPERTIES.put("videoSupport", true);
            mtgNativeHandler = new MtgNativeHandler(NATIVE_PROPERTIES, getContext());
            mtgNativeAdListener = new MTGNativeAdListener();
            mtgNativeHandler.setAdListener(mtgNativeAdListener);
        }
        // getContext() supplies an Activity here, and the load is posted to its UI thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtgNativeHandler.load();
            }
        });
    }


    /**
     * Uses the unit id but not the placement id, and is triggered only from onAdLoaded.
     */
    private void preloadNative() {
        //initialize sdk
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        //initialize preload params
        Map<String, Object> preloadProperties = new HashMap<>();
        preloadProperties.put("layout_type", 0);
        preloadProperties.put("unit_id", unitId);
        preloadProperties.put("ad_num", AD_NUM);
        preloadProperties.put("native_video_width", 720); // 原生模板宽度
        preloadProperties.put("native_video_height", 480); // 原生模板高度
        preloadProperties.put("videoSupport", true); // 模板支持视频播放
        //Start Preload
        sdk.preload(preloadProperties);
    }

    /**
     * 广告的监听
     */
    private class MTGNativeAdListener implements NativeListener.NativeAdListener {


        /**
         * A null or empty list is reported as failure 1002 instead of a success with no data, so
         * the base class never receives an empty ad list.
         */
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            if (list != null && list.size() > 0) {
                List<ExpressNativeAdData> adDataList = new ArrayList<>(list.size());
                for (Campaign aList : list) {
                    adDataList.add(new ExpressMintegralXNativeAdInstance(ExpressMintegralXNativeAdAdapter.this, aList));
                }
                setNativeADData(adDataList);
                callAdEvent(2, adDataList);
            } else {
                LogUtil.e(TAG, "[Mintegral] load express native ad success, but ad instance list is empty");
                callLoadFailedEvent(1002,
                        "Ad request returned,  but ad data is empty.");
            }
            // Runs after both the success and the empty-list branches, but not after
            // onAdLoadError.
            preloadNative();
        }

        @Override
        public void onAdLoadError(String s) {
            LogUtil.e(TAG, "[Mintegral] load express native ad failed, " + s);
            // Only this error path sets the failed status code; the empty-list path reports
            // failure without changing it.
            setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
            callLoadFailedEvent(1800, s);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            LogUtil.d(TAG, "#onAdClick click ads success...");
            // Passes null as the event data when the campaign was never registered or its instance
            // was already destroyed.
            callAdEvent(8, mDataMap.get(campaign));
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            LogUtil.d(TAG, "#onAdFramesLoaded...");
        }

        @Override
        public void onLoggingImpression(int i) {
            LogUtil.d(TAG, "#onLoggingImpression Display ads success..." + i);
        }
    }

    void registerInteractionListener(Campaign campaign, ExpressNativeAdData data) {
        mDataMap.put(campaign, data);
    }

    void unregisterInteractionListener(Campaign campaign) {
        mDataMap.remove(campaign);
    }

    /**
     * Returns false when loadAd has not yet created the handler or when the SDK call throws;
     * render relies on this result to decide whether to draw the ad.
     */
    boolean registerView(View containerView, List<View> clickViewList, Campaign campaign) {
        try {
            if (mtgNativeHandler != null) {
                mtgNativeHandler.registerView(containerView, clickViewList, campaign);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    void unregisterView(View containerView, Campaign campaign) {
        if (null != mtgNativeHandler) {
            mtgNativeHandler.unregisterView(containerView, campaign);
        }
    }

    /**
     * Sends media-view clicks through the same onAdClick path as SDK clicks, so both kinds produce
     * the same event.
     */
    void onNativeAdMediaViewClick(Campaign mtgCampaign) {
        if (mtgNativeAdListener != null) {
            mtgNativeAdListener.onAdClick(mtgCampaign);
        }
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
