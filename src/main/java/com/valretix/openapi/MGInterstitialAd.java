/*
 * Interstitial contract: isValid reports whether an ad is ready, show displays it and release
 * frees it; the callbacks cover load, show, click and close.
 */
package com.valretix.openapi;

import com.valretix.openapi.base.MGNormalAd;

public interface MGInterstitialAd extends MGNormalAd {
    boolean isValid();

    void show();

    void release();

    interface InterstitialCallback {
        void onLoaded();

        void onLoadFailed(int code, String message);

        void onShow();

        void onShowFailed(int code, String message);

        void onClick();

        void onClose();
    }
}
