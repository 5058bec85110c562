// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGInterstitialVideoHandler {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final String mUnitId;
    private InterstitialVideoListener mListener;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mListener.onVideoLoadFail("empty unit id");
                return;
            }
            mListener.onLoadSuccess(mPlacementId, mUnitId);
            mListener.onVideoLoadSuccess(mPlacementId, mUnitId);
        });
    }

    /**
     * Shows no video. It only posts show, completion, end card and a completed close in that
     * order, so playback always counts as finished.
     */
    public void show() {
        InterstitialVideoListener l = mListener;
        mMain.post(l::onAdShow);
        mMain.post(() -> l.onVideoComplete(mPlacementId, mUnitId));
        mMain.post(() -> l.onEndcardShow(mPlacementId, mUnitId));
        mMain.post(() -> l.onAdClose(true));
    }
}
