/*
 * Callbacks a splash ad sends to the app, each keyed by block id: failure, showing, click, and
 * dismissal with its FinishState.
 */
package com.valretix;

/**
 * Old splash listener.
 */
public interface IValretixAdsListener {
    void onAdsFailure(String blockId, ValretixAdsError error, String msg);

    void onAdsPresent(String blockId);

    void onAdsClick(String blockId);

    void onAdsDismissed(String blockId, ValreTixAdSDK.FinishState state);
}
