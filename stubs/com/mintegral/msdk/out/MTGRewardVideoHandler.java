// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;

public class MTGRewardVideoHandler {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mPlacementId;
    private final String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        mActivity = activity;
        mPlacementId = placementId;
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    /**
     * No request is made, and any non-empty unit id becomes ready.
     */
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

    /** Opens the player over the activity; the player reports show, completion and close. */
    public void show(String rewardId) {
        mReady = false;
        MTGRewardVideoActivity.sListener = mListener;
        mActivity.startActivity(new Intent(mActivity, MTGRewardVideoActivity.class)
                .putExtra(MTGRewardVideoActivity.EXTRA_PLACEMENT_ID, mPlacementId)
                .putExtra(MTGRewardVideoActivity.EXTRA_UNIT_ID, mUnitId)
                .putExtra(MTGRewardVideoActivity.EXTRA_REWARD_ID, rewardId));
    }
}
