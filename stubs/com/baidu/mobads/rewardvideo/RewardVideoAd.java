// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final RewardVideoAdListener mListener;

    public RewardVideoAd(Context context, String posId, RewardVideoAdListener listener, boolean useSurfaceView) {
        mPosId = posId;
        mListener = listener;
    }

    public void load() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onAdFailed("empty ad place id");
            } else {
                mListener.onVideoDownloadSuccess();
            }
        });
    }

    /** Plays at once: shown, completed, closed at full progress. */
    public void show() {
        // No video plays: show, completion and close at progress 1.0 all fire at once, while
        // Baidu's SDK reports them as playback proceeds.
        mMain.post(mListener::onAdShow);
        mMain.post(mListener::playCompletion);
        mMain.post(() -> mListener.onAdClose(1.0f));
    }

    public void resume() {
    }

    public void pause() {
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdFailed(String reason);

        void playCompletion();
    }
}
