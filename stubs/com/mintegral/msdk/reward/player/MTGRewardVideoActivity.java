// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.reward.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mintegral.msdk.out.RewardVideoListener;

/**
 * The player MTGRewardVideoHandler opens over the app's activity: a grey screen that shows, plays
 * for a second, shows its end card, closes with the reward and finishes.
 */
public class MTGRewardVideoActivity extends Activity {
    public static final String EXTRA_PLACEMENT_ID = "placement_id";
    public static final String EXTRA_UNIT_ID = "unit_id";
    public static final String EXTRA_REWARD_ID = "reward_id";
    /** The listener of the handler that opened this player. */
    public static RewardVideoListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(Color.GRAY);
        setContentView(view);
        RewardVideoListener l = sListener;
        String placementId = getIntent().getStringExtra(EXTRA_PLACEMENT_ID);
        String unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        l.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            l.onVideoComplete(placementId, unitId);
            l.onEndcardShow(placementId, unitId);
            l.onAdClose(true, "reward " + getIntent().getStringExtra(EXTRA_REWARD_ID), 1f);
            finish();
        }, 1000);
    }
}
