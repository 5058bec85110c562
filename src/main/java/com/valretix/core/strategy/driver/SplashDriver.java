package com.valretix.core.strategy.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixSplashAdListener;
import com.valretix.core.crew.ad.splash.SplashDeploy;
import com.valretix.openapi.MGSplashAd;

/**
 * Loads and shows a splash ad through a splash deploy, and turns the deploy's callbacks into the
 * splash callback with exactly one ending, onClose (after onSkip when skipped) or onFailed, after
 * which the deploy is released.
 */
public class SplashDriver {
    private static final SplashDriver sInstance = new SplashDriver();

    public static SplashDriver get() {
        return sInstance;
    }

    public void load(Activity activity, ViewGroup container, View skipView, String blockId, MGSplashAd.SplashCallback callback) {
        Bridge bridge = new Bridge(callback);
        // The deploy starts loading in its constructor, so the bridge may end before it gets it.
        bridge.attach(new SplashDeploy(4, activity, container, skipView, blockId, bridge));
    }

    private static class Bridge implements ValretixSplashAdListener {
        private final MGSplashAd.SplashCallback mCallback;
        private SplashDeploy mDeploy;
        private boolean mEnded;

        Bridge(MGSplashAd.SplashCallback callback) {
            mCallback = callback;
        }

        synchronized void attach(SplashDeploy deploy) {
            mDeploy = deploy;
            if (mEnded) {
                deploy.release();
            }
        }

        /**
         * @return true for the first ending only
         */
        private synchronized boolean end() {
            if (mEnded) {
                return false;
            }
            mEnded = true;
            if (mDeploy != null) {
                mDeploy.release();
            }
            return true;
        }

        @Override
        public void onAdsPresent(String blockId) {
            if (!mEnded) {
                mCallback.onReady();
                mCallback.onShow();
            }
        }

        @Override
        public void onAdsClick(String blockId) {
            if (!mEnded) {
                mCallback.onClick();
            }
        }

        @Override
        public void onAdsDismissed(String blockId, ValreTixAdSDK.FinishState state) {
            if (end()) {
                if (state == ValreTixAdSDK.FinishState.SKIPPED) {
                    mCallback.onSkip();
                }
                mCallback.onClose();
            }
        }

        /**
         * The code is the number the message starts with ("1500 No available platform"), else -1.
         */
        @Override
        public void onAdsFailure(String blockId, ValretixAdsError error, String msg) {
            if (end()) {
                int code;
                try {
                    code = Integer.parseInt(String.valueOf(msg).split(" ", 2)[0]);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                mCallback.onFailed(code, error + ": " + msg);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!mEnded) {
                mCallback.onTick(millisUntilFinished);
            }
        }
    }
}
