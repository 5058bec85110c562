package com.valretix;

/**
 * Splash listener that also receives the countdown.
 */
public interface ValretixSplashAdListener extends IValretixAdsListener {
    void onTick(long millisUntilFinished);
}
