package com.valretix.platform.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.platform.base.BasicPlatform;

/**
 * Base of the banner platforms (ad type 7). The theater binds a block, sets the load params and
 * context, then calls load() and later show(container).
 */
public abstract class BaseBannerPlatform extends BasicPlatform<Activity> {

    /** default refresh interval in ms */
    private static final int DEFAULT_INTERVAL = 30000;

    private AdSlot mLoadParams;
    private ExtraParams mExtraParams = new ExtraParams(DEFAULT_INTERVAL, false);
    protected boolean isBound = false;

    public BaseBannerPlatform() {
        super();
    }

    public abstract void load();

    public abstract void show(ViewGroup container);

    @Override
    public int getPlatformType() {
        return 7;
    }

    /**
     * Carries the media block id before any load event can arrive.
     */
    public void bind(String mediaBlockId) {
        setCurMediaBlockId(mediaBlockId);
        isBound = true;
    }

    public void unbind() {
        isBound = false;
    }

    public void setLoadParams(AdSlot slot) {
        mLoadParams = slot;
    }

    /** may be null */
    protected AdSlot getLoadParams() {
        return mLoadParams;
    }

    /** never null */
    protected ExtraParams getExtraParams() {
        return mExtraParams;
    }

    /** the raw refresh interval, in ms; subclasses convert it to their SDK's unit */
    protected int getRealInterval() {
        return getExtraParams().getInterval();
    }

    protected boolean isShowCloseButton() {
        return getExtraParams().isShowCloseButton();
    }

    public static class ExtraParams {
        private int mInterval;
        private boolean mShowCloseButton;

        public ExtraParams(int interval, boolean showCloseButton) {
            mInterval = interval;
            mShowCloseButton = showCloseButton;
        }

        /** refresh interval in ms */
        public int getInterval() {
            return mInterval;
        }

        public boolean isShowCloseButton() {
            return mShowCloseButton;
        }
    }
}
