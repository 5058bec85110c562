/*
 * Public entry point for feed ads (信息流). The constructor builds one FeedDeploy from the caller's
 * params, with an inner LoadListener as its callback. load() runs three prechecks and only then
 * hands off to that deploy. Every outcome reaches the caller's FeedADLoadCallback through
 * MainThreadScheduler.post, never inline. This covers both a precheck failure and a result relayed
 * by LoadListener.
 */
package com.valretix.openapi.adT;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.core.crew.ad.feed.FeedDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.base.BaseAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * 用于：信息流
 */
public class MGFeedAdImpl extends BaseAd<MGFeedAd.FeedADLoadCallback> implements MGFeedAd {
    /**
     * Created once in the constructor and reused on every load() call. It reports results to
     * LoadListener, not to the caller's callback directly.
     */
    FeedDeploy iDeploy;
    /**
     * Held weakly so this object does not keep the context alive; load() fails with 4004 once it
     * has been collected.
     */
    private WeakReference<Context> mContext;
    FeedAdParams mParams;
    public MGFeedAdImpl(Context context,FeedAdParams params,FeedADLoadCallback requestCallback) {
        // Passes null as the activity, so BaseAd's mActivity never has a referent for feed ads;
        // the context is kept separately below.
        super(null, params.getBlockId(), requestCallback);
        mContext = new WeakReference<>(context);
        // The deploy gets the context argument itself, not the weak reference; the weak reference
        // only drives the check in load().
        iDeploy = new FeedDeploy(context, params, new LoadListener());
        mParams = params;
    }

    @Override
    public void load() {
        // The checks run in a fixed order, and the first failure decides the code. For example, if
        // the SDK is not ready and the context is gone, only 6001 is posted. Each branch returns,
        // so iDeploy.load() runs only when all three pass.
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
                    }
                }
            });
            return;
        }
        if (mContext.get() == null){
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(4004, "Activity is null of destroy");
                    }
                }
            });

            return;
        }

        // TextUtils.isEmpty treats both a null and an empty block id as invalid.
        if (mParams == null || TextUtils.isEmpty(mParams.getBlockId())) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(4011, "params for request invalid");
                    }
                }
            });
            return;
        }
        // Set only after validation succeeds, just before the hand-off, so a rejected call leaves
        // the flag unchanged.
        alreadyCallLoad = true;

        iDeploy.load();
    }


    @Override
    protected int getAdType() {
        // 8 selects the feed branch of BaseAd.report's switch.
        return 8;
    }

    /**
     * Re-posts each FeedDeploy result and checks mCallback only when the runnable executes. A
     * callback set to null in between is skipped.
     */
    private class LoadListener implements FeedADLoadCallback {

        @Override
        public void onLoaded(final List<MGFeedData> ads) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoaded(ads);
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(final int errorCode, final String errMsg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(errorCode, errMsg);
                    }
                }
            });
        }

    }
}
