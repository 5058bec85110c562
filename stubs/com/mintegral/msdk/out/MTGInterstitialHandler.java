// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private InterstitialListener mListener;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        mUnitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mListener.onInterstitialLoadFail("empty unit id");
            } else {
                mListener.onInterstitialLoadSuccess();
            }
        });
    }

    /**
     * Shows nothing, only posting show success and then closed, with no click.
     */
    public void show() {
        mMain.post(mListener::onInterstitialShowSuccess);
        mMain.post(mListener::onInterstitialClosed);
    }
}
