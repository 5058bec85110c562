/*
 * Contract for one loaded express ad: render it, take its view, watch its interactions through the
 * callback, and destroy it when done.
 */
package com.valretix.ads.api;

import android.view.View;

import com.valretix.openapi.MGExpressAd;

/**
 * One express (template) ad.
 */
public interface ExpressNativeAdData {
    View getExpressNativeAdView();

    void render();

    void destroy();

    int getAdPatternType();

    void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback);
}
