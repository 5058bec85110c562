/*
 * Implements the interstitial ad over InterstitialDeploy with type code 2, built from a plain
 * block id rather than an AdSlot. load() validates and then delegates, and isValid asks the type-2
 * Director whether the block has a ready ad. show and release go to the deploy, and every deploy
 * event is re-posted to the caller's callback through MainThreadScheduler.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.crew.Director;
import com.valretix.core.crew.ad.insertstitial.InterstitialDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.base.BaseAd;

/**
 * 用于：插屏广告
 */
public class MGInterstitialImpl extends BaseAd<MGInterstitialAd.InterstitialCallback> implements MGInterstitialAd {
    private final InterstitialDeploy mDeploy;

    public MGInterstitialImpl(Activity activity, String blockId, InterstitialCallback callback) {
        super(activity, blockId, callback);
        // The type 2 used here, in getAdType and in isValid's Director lookup must all agree.
        mDeploy = new InterstitialDeploy(2, activity, blockId, new ProxyListener());
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    public void load() {
        // An SDK that is not ready gives 6001 and a missing activity gives 4004; each failure
        // returns before any report is made.
        if (!ValreTixAdSDK.isSdkReady()) {
            postLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
            return;
        }
        if (mActivity.get() == null) {
            postLoadFailed(4004, "Activity is null of destroy");
            return;
        }
        // An empty block id is reported as 4008 here, unlike the AdSlot-based ads, which use 4011.
        if (TextUtils.isEmpty(mMediaBlockId)) {
            postLoadFailed(4008, "media block id is null");
            return;
        }
        reportMediaRequest();
        alreadyCallLoad = true;
        mDeploy.load();
    }

    @Override
    public boolean isValid() {
        // This short-circuits: when the SDK is not ready, Director is never consulted and the
        // result is false.
        return ValreTixAdSDK.isSdkReady() && Director.get(2).isReady(mMediaBlockId);
    }

    @Override
    public void show() {
        // The show is reported first, then the deploy shows the ad for mMediaBlockId; isValid is
        // not consulted here.
        reportMediaShow();
        mDeploy.show(mMediaBlockId);
    }

    @Override
    public void release() {
        mDeploy.release();
    }

    private void postLoadFailed(final int code, final String msg) {
        MainThreadScheduler.post(() -> {
            // The null check runs inside the posted task, at delivery time.
            if (mCallback != null) {
                mCallback.onLoadFailed(code, msg);
            }
        });
    }

    /**
     * Relays the deploy's events to the caller's callback on the main thread.
     */
    private class ProxyListener implements InterstitialCallback {
        @Override
        public void onLoaded() {
            // reportMediaCache runs on the deploy's thread before the onLoaded post.
            reportMediaCache();
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onLoaded();
                }
            });
        }

        @Override
        public void onLoadFailed(final int code, final String message) {
            postLoadFailed(code, message);
        }

        @Override
        public void onShow() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onShow();
                }
            });
        }

        @Override
        public void onShowFailed(final int code, final String message) {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onShowFailed(code, message);
                }
            });
        }

        @Override
        public void onClick() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onClick();
                }
            });
        }

        @Override
        public void onClose() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onClose();
                }
            });
        }
    }
}
