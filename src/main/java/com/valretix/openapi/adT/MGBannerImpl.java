/*
 * Implements the banner ad on top of BannerDeploy. The constructor builds the deploy with type
 * code 7 and a ProxyListener, load() validates state before delegating, and show and release go
 * straight to the deploy. Every result reaches the caller's callback through MainThreadScheduler,
 * including the failures that load() finds itself.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.ad.banner.BannerDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.base.BaseAd;

/**
 * 用于：Banner广告
 */
public class MGBannerImpl extends BaseAd<MGBannerAd.BannerAdCallback> implements MGBannerAd {
    private final BannerDeploy mDeploy;

    /**
     * adSlot must not be null.
     */
    public MGBannerImpl(Activity activity, AdSlot adSlot, BannerAdCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        // The 7 must match getAdType(); the same literal, the banner code, appears in both places.
        mDeploy = new BannerDeploy(7, activity, adSlot, new ProxyListener());
    }

    @Override
    protected int getAdType() {
        return 7;
    }

    @Override
    public void load() {
        // The checks run in order: an SDK that is not ready gives 6001, a missing activity gives
        // 4004 and an empty block id gives 4011; the first failing check is reported and nothing
        // else happens.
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
        // Reporting and setting alreadyCallLoad happen only after all checks pass, so a rejected
        // load leaves alreadyCallLoad unchanged.
        reportMediaRequest();
        alreadyCallLoad = true;
        mDeploy.load();
    }

    @Override
    public void show(ViewGroup container) {
        // The show is reported before the deploy is asked to show, so it is counted even if the
        // deploy then calls onShowFailed.
        reportMediaShow();
        mDeploy.show(container);
    }

    @Override
    public void release() {
        mDeploy.release();
    }

    private void postLoadFailed(final int code, final String msg) {
        MainThreadScheduler.post(() -> {
            // mCallback is read when the posted task runs, not when it is posted.
            if (mCallback != null) {
                mCallback.onLoadFailed(code, msg);
            }
        });
    }

    /**
     * Relays the deploy's events to the caller's callback on the main thread.
     */
    private class ProxyListener implements BannerAdCallback {
        @Override
        public void onLoaded() {
            // reportMediaCache runs on the thread the deploy calls from, before the callback is
            // posted.
            reportMediaCache();
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onLoaded();
                }
            });
        }

        @Override
        public void onLoadFailed(final int code, final String msg) {
            postLoadFailed(code, msg);
        }

        @Override
        public void onShowFailed(final int code, final String msg) {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onShowFailed(code, msg);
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
        public void onShow() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onShow();
                }
            });
        }

        @Override
        public void onCLose() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onCLose();
                }
            });
        }
    }
}
