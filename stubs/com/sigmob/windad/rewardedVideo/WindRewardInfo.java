// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean mComplete;

    WindRewardInfo(boolean complete) {
        mComplete = complete;
    }

    public boolean isComplete() {
        return mComplete;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{complete=" + mComplete + "}";
    }
}
