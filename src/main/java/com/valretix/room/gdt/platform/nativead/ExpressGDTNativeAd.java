/*
 * Loads template-rendered native ads from the GDT SDK and adapts each returned ad view to the
 * platform's ExpressNativeAdData. loadAd creates one NativeExpressAD on first use, with the slot
 * size and a fixed video option, then requests the slot's ad count. ADListener gets the SDK
 * callbacks. On load it wraps every view in ExpressGDTNativeAdData, records the pair in dataMap
 * and reports the list. Later render-fail, exposure, click and close callbacks look up that
 * wrapper by view, so each event carries the object the caller already holds.
 */
package com.valretix.room.gdt.platform.nativead;

import android.util.Log;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 广点通 SDK 4.x 实现模板渲染
 */
public class ExpressGDTNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_ExpressGDTNativeAd";
    private NativeExpressAD nativeExpressAD;

     /**
      * Maps each SDK view to the wrapper built for it in onADLoaded. A view that never came
      * through onADLoaded looks up as null, and that null is then passed to the event.
      */
     Map<NativeExpressADView, ExpressGDTNativeAdData> dataMap = new HashMap<>();

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "Start to load express native ad " + mUniqueKey);
        // A slot without a size falls back to MATCH_PARENT width (-1) and WRAP_CONTENT height
        // (-2), which are handed to the SDK's ADSize.
        AdSlot.ADSize adSize = mSlot.getAdSize();
        if (null == adSize) {
            adSize = new AdSlot.ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The SDK object is built only on the first call and reused afterwards. Later loads keep
        // the size, the listener and the video options from that first call.
        if (null == nativeExpressAD) {
            nativeExpressAD = new NativeExpressAD(getContext(), new ADSize(adSize.getWidth(), adSize.getHeight()),
                    mThirdPartyBlockId, getThirdPartyBlockId(), new ADListener());

            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setNeedCoverImage(true)
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(false)
                    .setNeedProgressBar(false)
                    .setAutoPlayPolicy(0)
                    .build());
            nativeExpressAD.setVideoPlayPolicy(1);
        }
        // Each call, including repeats on the reused object, asks for mSlot.getAdCount() ads, and
        // results arrive on ADListener.
        nativeExpressAD.loadAD(mSlot.getAdCount());
    }


    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "4.351.1221";
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    /**
     * Called by ExpressGDTNativeAdData.setNativeAdInteractionListener. The body is empty, so
     * events reach callers only through callAdEvent in ADListener.
     */
    void registerInteractionListener(NativeExpressADView nativeExpressADView, MGExpressAd.ExpressAdInteractCallback callback) {
    }

    /**
     * Called by ExpressGDTNativeAdData.destroy before it destroys the view. The body is empty.
     */
    void unregisterInteractionListener(NativeExpressADView nativeExpressADView) {
    }

    class ADListener implements NativeExpressAD.NativeExpressADListener {

        @Override
        public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
            // A null or empty result is reported as load failure 1002 rather than as a success
            // with no ads.
            if (null == nativeExpressADViews || nativeExpressADViews.isEmpty()) {
                LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                callLoadFailedEvent(1002,
                        "Ad request returned,  but ad data is empty.");
            } else {
                LogUtil.i(TAG, "Express native ads load success : " + nativeExpressADViews);
                List<ExpressNativeAdData> adDataList = new ArrayList<>();
                for (NativeExpressADView view : nativeExpressADViews) {
                    ExpressGDTNativeAdData nativeAdData = new ExpressGDTNativeAdData(ExpressGDTNativeAd.this, ExpressGDTNativeAd.this, view);
                    adDataList.add(nativeAdData);
                    dataMap.put(view, nativeAdData);
                }
                // The list is stored with setNativeADData before event 2 is sent with that same
                // list, so listeners see data that is already set.
                setNativeADData(adDataList);
                callAdEvent(2, adDataList);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            LogUtil.w(TAG, "Render ads failed...");
            Log.e("tag_valretix", "[ValretixExpressNativeAd] Show error : " + "AD template rendering failed.");
            // Render failure is reported per ad, with that view's wrapper taken from dataMap.
            callShowFailedEvent(2600, "Render ads failed..", dataMap.get(adView));
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            LogUtil.d(TAG, "Render ads success...");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            LogUtil.d(TAG, "Display ads success...");
            // Exposure is forwarded as event 4 with the matching wrapper. Click uses 8 and close
            // uses 16.
            callAdEvent(4, dataMap.get(adView));
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            LogUtil.d(TAG, "Click ads success...");
            callAdEvent(8, dataMap.get(adView));
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            LogUtil.d(TAG, "Close ads success...");
            callAdEvent(16, dataMap.get(adView));
        }

        /**
         * Leaving the app and overlay open or close are not forwarded.
         */
        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
            // The failed status is set before the failure is reported. The SDK code and message
            // are joined with one space, so code 7 with message "x" gives "7 x".
            setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
            callLoadFailedEvent(1800,
                    adError.getErrorCode() + " " + adError.getErrorMsg());
        }
    }
}
