// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mReady = new HashSet<>();
    private WindRewardedVideoAdListener mListener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Any non-empty id loads at once, while the real SDK fetches an ad over the network, which can
     * fail.
     */
    public void loadAd(WindRewardAdRequest request) {
        String id = request.placementId;
        mMain.post(() -> {
            if (TextUtils.isEmpty(id)) {
                mListener.onVideoAdLoadError(new WindAdError(500420, "empty placement id"), id);
                return;
            }
            mReady.add(id);
            mListener.onVideoAdPreLoadSuccess(id);
            mListener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return mReady.contains(placementId);
    }

    /** Plays at once: start, end, then closed with a completed reward. */
    public void show(Activity activity, WindRewardAdRequest request) {
        String id = request.placementId;
        // Nothing is shown here, unlike the real SDK, which opens an ad screen.
        mReady.remove(id);
        WindRewardedVideoAdListener l = mListener;
        mMain.post(() -> l.onVideoAdPlayStart(id));
        mMain.post(() -> l.onVideoAdPlayEnd(id));
        mMain.post(() -> l.onVideoAdClosed(new WindRewardInfo(true), id));
    }
}
