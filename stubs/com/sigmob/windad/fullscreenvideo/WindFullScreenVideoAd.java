// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mReady = new HashSet<>();
    private WindFullScreenVideoAdListener mListener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Any non-empty id loads at once, while the real SDK fetches an ad over the network, which can
     * fail.
     */
    public void loadAd(WindFullScreenAdRequest request) {
        String id = request.placementId;
        mMain.post(() -> {
            if (TextUtils.isEmpty(id)) {
                mListener.onFullScreenVideoAdLoadError(new WindAdError(500420, "empty placement id"), id);
                return;
            }
            mReady.add(id);
            mListener.onFullScreenVideoAdPreLoadSuccess(id);
            mListener.onFullScreenVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return mReady.contains(placementId);
    }

    /** Plays at once: start, end, closed. */
    public void show(Activity activity, WindFullScreenAdRequest request) {
        String id = request.placementId;
        // Nothing is shown here, unlike the real SDK, which opens an ad screen.
        mReady.remove(id);
        WindFullScreenVideoAdListener l = mListener;
        mMain.post(() -> l.onFullScreenVideoAdPlayStart(id));
        mMain.post(() -> l.onFullScreenVideoAdPlayEnd(id));
        mMain.post(() -> l.onFullScreenVideoAdClosed(id));
    }
}
