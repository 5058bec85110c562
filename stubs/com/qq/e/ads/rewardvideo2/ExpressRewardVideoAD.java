// Stand-in for the GDT SDK: an express reward video that, when shown, plays through, rewards and closes.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.Placeholder;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

public class ExpressRewardVideoAD {
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;

    public ExpressRewardVideoAD(Context ctx, String posId, ExpressRewardVideoAdListener l) {
        this.posId = posId;
        this.listener = l;
    }

    /**
     * Ignored here; the GDT SDK sets the video's sound by it.
     */
    public void setVolumeOn(boolean on) {
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onError(Placeholder.EMPTY_ID);
                return;
            }
            validity = VideoAdValidity.VALID;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    /**
     * Plays nothing here; the GDT SDK shows the video before these callbacks.
     */
    public void showAD(Activity act) {
        validity = VideoAdValidity.SHOWED;
        Placeholder.post(() -> {
            listener.onShow();
            listener.onExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onClose();
        });
    }

    public void destroy() {
    }
}
