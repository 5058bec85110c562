/*
 * Rewarded video contract: isValid reports readiness, show plays and release frees; onReward
 * carries whether the reward was earned, alongside load, play, click and close events.
 */
package com.valretix.openapi;

import com.valretix.openapi.base.MGNormalAd;

public interface MGVideoAd extends MGNormalAd {
    boolean isValid();

    void show();

    void release();

    interface VideoCallback {
        void onPlay();

        void onClick();

        void onClose();

        void onReward(boolean isReward);

        void onLoaded();

        void onLoadedFailed(int code, String message);

        void onPlayFailed(int code, String message);
    }
}
