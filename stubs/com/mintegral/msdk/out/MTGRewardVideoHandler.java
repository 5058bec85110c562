// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MTGRewardVideoHandler {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mListener.onVideoLoadFail("empty unit id");
                return;
            }
            mReady = true;
            mListener.onLoadSuccess(mPlacementId, mUnitId);
            mListener.onVideoLoadSuccess(mPlacementId, mUnitId);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(String rewardId) {
        mReady = false;
        RewardVideoListener l = mListener;
        mMain.post(l::onAdShow);
        mMain.post(() -> l.onVideoComplete(mPlacementId, mUnitId));
        mMain.post(() -> l.onEndcardShow(mPlacementId, mUnitId));
        mMain.post(() -> l.onAdClose(true, "reward " + rewardId, 1f));
    }
}
