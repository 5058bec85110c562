// Stand-in for the GDT SDK: a reward video that, when shown, plays through, rewards and closes.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.Placeholder;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context ctx, String posId, RewardVideoADListener l) {
        this.posId = posId;
        this.listener = l;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onError(Placeholder.EMPTY_ID);
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * Plays nothing here; the GDT SDK shows the video before these callbacks.
     */
    public void showAD() {
        shown = true;
        Placeholder.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
