/*
 * Loads Kuaishou native ads for the configured block and hands them to the host as
 * AbstractNativeData. loadAd sends one request whose size comes from the slot. Each returned
 * KsNativeAd is wrapped in a KuaiShouNativeData, the list is stored, and it is then delivered with
 * event 2. SDK errors are reported as load failures with code 1800, and a null or empty result is
 * reported with code 1005.
 */
package com.valretix.room.kuaishou.platform.natived;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.platform.nativead.AbstractNativeData;
import com.valretix.room.kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.ArrayList;
import java.util.List;

public class KuaiShouNative extends AbstractFixedNativePlatform {
    private static final String TAG = "ValretixAds_KuaiShouNative";

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "loadAd: " + mUniqueKey);

        // The block id must be numeric: Long.parseLong throws NumberFormatException, and nothing
        // in this method catches it. adNum asks for as many ads as the slot's count, for example
        // 3.
        KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId))
                .adNum(mSlot.getAdCount())
                .build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "onError: " + i + " " + s);
                callLoadFailedEvent(1800, i + " " + s);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // A null list and an empty list are treated the same way. The status is marked
                // failed before the failure event is sent.
                if (list == null || list.isEmpty()) {
                    LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                    setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                    callLoadFailedEvent(1005, "load third party ad return null");
                    return;
                }

                // Builds one wrapper per ad, in SDK order. Each wrapper keeps a reference to this
                // platform so it can route its impression and click events back here.
                List<AbstractNativeData> adDataList = new ArrayList<>(list.size());
                for (KsNativeAd ad : list) {
                    KuaiShouNativeData nativeData = new KuaiShouNativeData(KuaiShouNative.this, ad);
                    adDataList.add(nativeData);
                }
                // The list is stored before the event that carries the same list is fired.
                setNativeADData(adDataList);
                callAdEvent(2, adDataList);
            }
        });
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // Each call returns a new manager instance; no instance is cached.
        return new KuaiShouSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.8";
    }
}
