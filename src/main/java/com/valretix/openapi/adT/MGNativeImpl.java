/*
 * Implements the fixed-style native ad over NativeDeploy with type code 10. load() validates and
 * delegates, the deploy answers through ProxyListener, and load results are re-posted through
 * MainThreadScheduler to the caller's callback.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.core.crew.ad.nativeADV2.NativeDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.base.BaseAd;

import java.util.List;

/**
 * 用于：固定样式信息流
 */
public class MGNativeImpl extends BaseAd<MGNativeAd.NativeAdLoadCallback> implements MGNativeAd {
    private final NativeDeploy mDeploy;

    /**
     * adSlot must not be null.
     */
    public MGNativeImpl(Activity activity, AdSlot adSlot, NativeAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        // The 10 must equal getAdType().
        mDeploy = new NativeDeploy(10, activity, adSlot, new ProxyListener());
    }

    @Override
    protected int getAdType() {
        return 10;
    }

    @Override
    public void load() {
        // Failure codes are 6001 for an SDK that is not ready, 4004 for no activity and 4011 for
        // an empty block id; each is posted, not thrown, and ends load().
        if (!ValreTixAdSDK.isSdkReady()) {
            postLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
            return;
        }
        if (mActivity.get() == null) {
            postLoadFailed(4004, "Activity is null of destroy");
            return;
        }
        if (TextUtils.isEmpty(mMediaBlockId)) {
            postLoadFailed(4011, "params for request invalid");
            return;
        }
        // Only a load that passes every check is reported and marks alreadyCallLoad.
        reportMediaRequest();
        alreadyCallLoad = true;
        mDeploy.load();
    }

    @Override
    public void release() {
        mDeploy.release();
    }

    private void postLoadFailed(final int code, final String msg) {
        MainThreadScheduler.post(() -> {
            // mCallback is checked when the task runs on the main thread.
            if (mCallback != null) {
                mCallback.onLoadFailed(code, msg);
            }
        });
    }

    /**
     * Relays the deploy's results to the caller's callback on the main thread.
     */
    private class ProxyListener implements NativeAdLoadCallback {
        @Override
        public void onLoaded(final List<NativeData> ads) {
            // The cache is reported before posting, and the list reaches the caller as it was
            // received from the deploy.
            reportMediaCache();
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onLoaded(ads);
                }
            });
        }

        @Override
        public void onLoadFailed(final int code, final String msg) {
            postLoadFailed(code, msg);
        }
    }
}
