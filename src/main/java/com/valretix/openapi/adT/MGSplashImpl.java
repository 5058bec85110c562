/*
 * Public entry point for splash ads (开屏), which load and show in one step. loadAndShow() runs four
 * prechecks in a fixed order and reports a media-request event. It then passes the activity,
 * container, skip view and block id to the SplashDriver singleton along with a new ProxyListener.
 * ProxyListener relays each driver event to the caller's SplashCallback through
 * MainThreadScheduler.post. It also reports a media-cache event when the ad becomes ready.
 * Precheck failures reach the same callback the same way, posted rather than called inline.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.driver.SplashDriver;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.base.BaseAd;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 用于：开屏广告
 */
public class MGSplashImpl extends BaseAd<MGSplashAd.SplashCallback> implements MGSplashAd {
    /**
     * Held weakly and never checked before use, so get() can pass null to SplashDriver.
     */
    WeakReference<View> mSkipView;
    /**
     * Held weakly; loadAndShow() fails with 4014 when the referent has been collected.
     */
    WeakReference<ViewGroup> mContainer;
    public MGSplashImpl(Activity activity, String blockId, ViewGroup container, View skipView,
                        SplashCallback callback) {
        // BaseAd keeps the activity weakly and caches getAdType() (4) during this call.
        super(activity, blockId, callback);
        mContainer = new WeakReference<>(container);
        mSkipView = new WeakReference<>(skipView);
    }

    @Override
    protected int getAdType() {
        // 4 routes BaseAd.report to its splash branch. It is read inside the superclass
        // constructor, before this class's fields are assigned.
        return 4;
    }

    @Override
    public void loadAndShow() {
        // The order is SDK readiness, activity, block id, then container, and the first failing
        // check alone is posted. For example, a destroyed activity with an empty block id yields
        // 4004, not 4008. Each branch returns, so neither the report nor the driver call happens
        // on failure.
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(6001, "ValreTixAdSDK(SDK) did not init.");
                    }
                }
            });
            return;
        }
        if (mActivity.get() == null) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(4004, "Activity is null of destroy");
                    }
                }
            });
            return;
        }
        // Catches both a null and an empty block id passed to the constructor.
        if (TextUtils.isEmpty(mMediaBlockId)) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(4008, "media block id is null");
                    }
                }
            });
            return;
        }
        // Only a null referent fails here; the code does not check visibility.
        if (mContainer.get() == null) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(4014, "Invalid ad container, container is null or invisible.");
                    }
                }
            });
            return;
        }
        // Runs only after every precheck passes, so rejected calls are not counted as media
        // requests, and it runs before the driver starts loading.
        reportMediaRequest();
        // Each weak reference is read again here, and a new ProxyListener is created for every
        // call.
        SplashDriver.get().load(mActivity.get(), mContainer.get(), mSkipView.get(), mMediaBlockId, new ProxyListener());
    }

    @Override
    public void load() {

    }

    /**
     * Forwards SplashDriver events to the caller. Each method captures its arguments, posts a
     * runnable, and checks mCallback when the runnable runs.
     */
    private class ProxyListener implements SplashCallback {

        @Override
        public void onReady() {
            // Runs synchronously on the driver's calling thread, before onReady is posted, so the
            // cache report always precedes the caller's onReady.
            reportMediaCache();

            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onReady();
                    }
                }
            });
        }

        @Override
        public void onShow() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onShow();
                    }
                }
            });
        }

        @Override
        public void onClick() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onClick();
                    }
                }
            });
        }

        @Override
        public void onClose() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onClose();
                    }
                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // The remaining time is captured as a final value and forwarded unchanged.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onTick(millisUntilFinished);
                    }
                }
            });
        }

        @Override
        public void onFailed(final int errorCode, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(errorCode, msg);
                    }
                }
            });
        }

        @Override
        public void onSkip() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSkip();
                    }
                }
            });
        }


    }
}
