package com.valretix.core.crew;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The app side of one ad: holds the context and the media block id, and talks to the director of
 * its ad type.
 */
public abstract class Deploy<T extends Context> implements IDeploy {
    protected String TAG;
    protected WeakReference<T> mContext;
    protected IDirect mDirect;
    protected String mMediaBlockId;

    /**
     * @param adType the ad type, which picks the director
     */
    protected Deploy(int adType, T context) {
        TAG = "ValretixAds_" + getClass().getSimpleName();
        mContext = new WeakReference<>(context);
        mDirect = Director.get(adType);
    }

    @Override
    public T getContext() {
        return mContext.get();
    }

    public void load() {
        mDirect.load(mMediaBlockId);
    }

    public abstract void release();

    /**
     * True while the referenced context exists and, for an activity, is neither finishing nor
     * destroyed.
     */
    protected boolean isActivityActivated(WeakReference<? extends Context> ref) {
        Context context = ref == null ? null : ref.get();
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
        return context != null;
    }
}
