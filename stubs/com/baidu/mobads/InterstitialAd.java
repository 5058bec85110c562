// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public InterstitialAd(Context context, String posId) {
        mPosId = posId;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onAdFailed("empty ad place id");
                return;
            }
            mReady = true;
            mListener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    /**
     * Unlike Baidu's, this stub shows nothing: it only posts present then dismissed.
     */
    public void showAd(Activity activity) {
        mReady = false;
        mMain.post(mListener::onAdPresent);
        mMain.post(mListener::onAdDismissed);
    }
}
