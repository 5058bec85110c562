/*
 * Splash callbacks keyed by block id for ready, present, click, dismissal and failure, plus the
 * skip time and countdown ticks in milliseconds.
 */
package com.valretix.listener;

public interface SplashAdListener {
    void onAdsReady(String blockId);

    void onAdsPresent(String blockId);

    void onAdsClick(String blockId);

    /**
     * @param event 0 completed, 1 skipped, 2 error
     */
    void onAdsDismissed(String blockId, int event);

    void onAdsFailure(String blockId, int code, String msg);

    void onAdSkip(long millis);

    void onTick(long millisUntilFinished);
}
