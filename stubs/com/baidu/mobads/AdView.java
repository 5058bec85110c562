// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * A grey placeholder banner with a close button, ready on the main looper after construction.
 */
public class AdView extends RelativeLayout {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdViewListener mListener;

    public static void setAppSid(Context context, String sid) {
    }

    public AdView(Context context, AdSize size, String posId) {
        super(context);
        setOnClickListener(v -> mListener.onAdClick(new JSONObject()));
        // The banner's close button, its first child.
        View close = new View(context);
        close.setOnClickListener(v -> mListener.onAdClose(new JSONObject()));
        addView(close, 48, 48);
        mMain.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                mListener.onAdFailed("empty ad place id");
                return;
            }
            setBackgroundColor(Color.GRAY);
            mListener.onAdReady(this);
        });
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mMain.removeCallbacksAndMessages(null);
    }
}
