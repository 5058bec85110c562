/*
 * Implements the express feed ad over ExpressDeploy with type code 11. load() validates state and
 * delegates, the deploy reports through ProxyListener, and each result is re-posted to the
 * caller's callback through MainThreadScheduler. Only load outcomes are relayed here.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.core.crew.ad.template.ExpressDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.base.BaseAd;

import java.util.List;

/**
 * 用于：Express 信息流
 */
public class MGExpressImpl extends BaseAd<MGExpressAd.ExpressAdLoadCallback> implements MGExpressAd {
    private final ExpressDeploy mDeploy;

    /**
     * adSlot must not be null.
     */
    public MGExpressImpl(Activity activity, AdSlot adSlot, ExpressAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        // The 11 must stay equal to getAdType().
        mDeploy = new ExpressDeploy(11, activity, adSlot, new ProxyListener());
    }

    @Override
    protected int getAdType() {
        return 11;
    }

    @Override
    public void load() {
        // Failures are posted with 6001 for an SDK that is not ready, 4004 for a missing activity
        // and 4011 for an empty block id; the first check that fails returns.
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
        reportMediaRequest();
        alreadyCallLoad = true;
        // Reached only after all three checks pass and after reportMediaRequest has run and
        // alreadyCallLoad is set.
        mDeploy.load();
    }

    @Override
    public void release() {
        mDeploy.release();
    }

    private void postLoadFailed(final int code, final String msg) {
        MainThreadScheduler.post(() -> {
            if (mCallback != null) {
                mCallback.onLoadFailed(code, msg);
            }
        });
    }

    /**
     * Relays the deploy's results to the caller's callback on the main thread.
     */
    private class ProxyListener implements ExpressAdLoadCallback {
        @Override
        public void onLoaded(final List<ExpressNativeAdData> ads) {
            // The cache is reported on the deploy's thread, and the ad list is handed over as the
            // same reference, unchanged.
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
