/*
 * Interstitial platform base on an Activity: subclasses implement preload, show and a per-key
 * status lookup, and the platform type is fixed at 2.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.platform.base.BasicPlatform;

/**
 * Base of the interstitial platforms (ad type 2).
 */
public abstract class BaseInsertPlatform extends BasicPlatform<Activity> {

    public BaseInsertPlatform() {
        super();
    }

    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode(String key);

    @Override
    public int getPlatformType() {
        return 2;
    }
}
