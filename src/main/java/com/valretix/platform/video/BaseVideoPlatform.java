/*
 * Reward video platform base on an Activity, with the type fixed at 1. The caller sets isReward
 * through setIsReward, and subclasses report the reward outcome through callReward as an AD_REWARD
 * event carrying a boxed Boolean.
 */
package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.platform.base.BasicPlatform;

/**
 * Base of the reward video platforms (ad type 1).
 */
public abstract class BaseVideoPlatform extends BasicPlatform<Activity> {

    protected boolean isReward = false;

    public BaseVideoPlatform() {
        super();
    }

    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode();

    public abstract String[] requiredPermission();

    @Override
    public int getPlatformType() {
        return 1;
    }

    public void setIsReward(boolean isReward) {
        this.isReward = isReward;
    }

    protected void callReward(boolean canReward) {
        callAdEvent(AD_REWARD, Boolean.valueOf(canReward));
    }

    /**
     * Sends the show failure first, then AD_UNLOCK with no payload.
     */
    protected void callShowFailedAndUnlock(int code, String msg) {
        callShowFailedEvent(code, msg);
        callAdEvent(AD_UNLOCK);
    }
}
