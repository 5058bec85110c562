/*
 * Video ad callbacks keyed by block id for load, start, click, finish, play failure and reward,
 * plus onUnlockPlatform, which gets only a platform number.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

public interface VideoEventListener {
    void onVideoStarted(String blockId, String platform);

    void onVideoFinished(String blockId);

    void onVideoClicked(String blockId);

    void onAdLoadFailed(String blockId, ValretixAdsError error, String errMsg);

    void onAdLoaded(String blockId);

    void onPlayFailed(String blockId);

    void onReward(String blockId, boolean rewarded);

    void onUnlockPlatform(int platform);
}
