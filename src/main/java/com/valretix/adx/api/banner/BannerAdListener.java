/*
 * Callbacks that follow a banner ad from loading to closing, including errors.
 */
package com.valretix.adx.api.banner;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode, String msg);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onAdError(int errorCode, String msg);
}
