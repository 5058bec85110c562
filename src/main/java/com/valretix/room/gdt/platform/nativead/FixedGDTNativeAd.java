/*
 * Loads self-rendered GDT native ads through NativeUnifiedAD and wraps each NativeUnifiedADData in
 * GDTNativeData for the platform. loadAd creates the SDK object once with a listener and then
 * requests mSlot.getAdCount() ads. The listener sets status codes and reports the wrapped list, or
 * reports a failure for an empty result or an SDK error. As an IUILifecycle, it resumes or
 * destroys the SDK data behind the wrappers in mShowingAdData when the host activity resumes or is
 * destroyed.
 */
package com.valretix.room.gdt.platform.nativead;

import com.valretix.ads.api.NativeData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.IUILifecycle;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class FixedGDTNativeAd extends AbstractFixedNativePlatform implements IUILifecycle {

    private static final String TAG = "ValretixAds_" + FixedGDTNativeAd.class.getSimpleName();
    private NativeUnifiedAD mNativeUnifiedAD;
    /**
     * Holds wrappers whose SDK data follows activity lifecycle calls. The list is final because
     * onDestroy also uses it as its lock.
     */
    private final List<NativeData> mShowingAdData = new ArrayList<>();

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public void loadAd() {
        LogUtil.d(TAG, "Start to load gdt fixed native ad: " + mUniqueKey);
        LogUtil.i(TAG, "Current thread is " + Thread.currentThread());
        // Created only on the first load. Later loads reuse the same listener and block id.
        if (null == mNativeUnifiedAD) {
            mNativeUnifiedAD = new NativeUnifiedAD(getContext(),
                    getThirdPartyBlockId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> data) {
                    if (null != data && data.size() > 0) {
                        LogUtil.d(TAG, "Load ads success, total number of ads is " + data.size());
                        // The two status codes are set one after the other, READY and then
                        // FINISHED, before the list is reported.
                        setStatusCode(ValretixAdsConfig.STATUS_CODE_READY);
                        setStatusCode(ValretixAdsConfig.STATUS_CODE_FINISHED);
                        List<NativeData> nativeADData = new ArrayList<>(data.size());
                        for (NativeUnifiedADData d : data) {
                            // Each wrapper keeps this platform and its own SDK data object, in the
                            // order the SDK returned them.
                            nativeADData.add(new GDTNativeData(FixedGDTNativeAd.this, d));
                        }
                        setNativeADData(nativeADData);
                        callAdEvent(2, nativeADData);
                    } else {
                        LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                        // A null or empty list is reported as failure 1002, so listeners never get
                        // an empty success.
                        callLoadFailedEvent(1002,
                                "Ad request returned,  but ad data is empty.");
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtil.w(TAG, "Load ads failed, ErrorCode= " + error.getErrorCode() + ", ErrorMsg= " + error.getErrorMsg());
                    // The SDK code and message are joined with one space, as in the express
                    // loaders.
                    callLoadFailedEvent(1800,
                            error.getErrorCode() + " " + error.getErrorMsg());
                }
            });
        }
        // Runs on every call, including when the SDK object already exists.
        mNativeUnifiedAD.loadData(mSlot.getAdCount());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "The current activity is on resumed, please resume ad data.");
        // Only GDTNativeData wrappers with non-null SDK data are resumed. Other entries are
        // skipped.
        if (mShowingAdData.size() > 0) {
            for (NativeData data : mShowingAdData) {
                if (data instanceof GDTNativeData) {
                    NativeUnifiedADData adData = ((GDTNativeData) data).getRealAdData();
                    if (null != adData) {
                        adData.resume();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "The current activity is on destroy, please destroy ad data.");
        // Locks the list while destroying and clearing it. After the clear, a later onResume or
        // onDestroy finds nothing to act on.
        synchronized (mShowingAdData) {
            if (mShowingAdData.size() > 0) {
                for (NativeData data : mShowingAdData) {
                    if (data instanceof GDTNativeData) {
                        NativeUnifiedADData adData = ((GDTNativeData) data).getRealAdData();
                        if (null != adData) {
                            adData.destroy();
                        }
                    }
                }
                mShowingAdData.clear();
            }
        }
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
}
