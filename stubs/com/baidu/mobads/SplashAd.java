// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a grey view in the container for three seconds, then dismisses.
 */
public class SplashAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final ViewGroup mContainer;
    private final SplashAdListener mListener;
    private final String mPosId;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String posId, boolean canClick) {
        mContext = context;
        mContainer = container;
        mListener = listener;
        mPosId = posId;
    }

    /**
     * Any non-empty id succeeds on the next main-looper turn without a request, while Baidu's SDK
     * fetches an ad over the network and can fail.
     */
    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onAdFailed("empty ad place id");
            } else {
                mListener.onADLoaded();
            }
        });
    }

    public void show() {
        View view = new View(mContext);
        view.setBackgroundColor(Color.GRAY);
        view.setOnClickListener(v -> mListener.onAdClick());
        // The grey view ignores canClick and is dismissed after a fixed 3000 ms.
        mContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMain.post(mListener::onAdPresent);
        mMain.postDelayed(() -> {
            mContainer.removeView(view);
            mListener.onAdDismissed();
        }, 3000);
    }

    public void destroy() {
        mMain.removeCallbacksAndMessages(null);
    }
}
