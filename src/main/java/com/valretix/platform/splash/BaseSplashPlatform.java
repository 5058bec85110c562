/*
 * Splash platform base on an Activity that also takes pause, resume and destroy callbacks. The
 * container and the skip view are stored for subclasses to draw into, preload and show stay
 * abstract, and the platform type is fixed at 4.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.core.IUILifecycle;

/**
 * Base of the splash platforms (ad type 4). The theater gives the container and the optional skip
 * view before preload().
 */
public abstract class BaseSplashPlatform extends BasicPlatform<Activity> implements IUILifecycle {

    protected ViewGroup mAdContainer;
    /** may be null */
    protected View mSkipView;

    public BaseSplashPlatform() {
        super();
    }

    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode(String key);

    @Override
    public int getPlatformType() {
        return 4;
    }

    public void setAdContainer(ViewGroup container) {
        mAdContainer = container;
    }

    public void setSkipView(View skipView) {
        mSkipView = skipView;
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void reportCloseSplashAd() {
    }

    /**
     * Platforms that don't override this answer false.
     */
    public boolean hasNotShowTimeOutAfterClick() {
        return false;
    }

    /**
     * Sends the remaining countdown time through AD_TICK, boxed as a Long.
     */
    protected void callTick(long millisUntilFinished) {
        callAdEvent(AD_TICK, Long.valueOf(millisUntilFinished));
    }
}
