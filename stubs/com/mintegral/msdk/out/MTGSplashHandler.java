// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a grey view, ticks each second for three seconds, then dismisses.
 */
public class MTGSplashHandler {
    private static final long DURATION = 3000;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private MTGSplashLoadListener mLoadListener;
    private MTGSplashShowListener mShowListener;
    private boolean mReady;

    public MTGSplashHandler(String placementId, String unitId) {
        mUnitId = unitId;
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * Loads nothing, and any non-empty unit id is ready.
     */
    public void preLoad() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mLoadListener.onLoadFailed("empty unit id", 1);
                return;
            }
            mReady = true;
            mLoadListener.onLoadSuccessed(1);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        mShowListener = listener;
    }

    /**
     * Places a grey view in the container rather than an ad creative.
     */
    public void show(ViewGroup container) {
        mReady = false;
        MTGSplashShowListener l = mShowListener;
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.GRAY);
        view.setOnClickListener(v -> l.onAdClicked());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        l.onShowSuccessed();
        for (long left = DURATION; left > 0; left -= 1000) {
            final long tick = left;
            mMain.postDelayed(() -> l.onAdTick(tick), DURATION - tick);
        }
        mMain.postDelayed(() -> {
            container.removeView(view);
            l.onDismiss(1);
        }, DURATION);
    }
}
