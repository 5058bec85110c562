// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

/**
 * A grey placeholder banner; the impression is logged when it is attached to a window.
 */
public class MTGBannerView extends RelativeLayout {
    private String mUnitId;
    private BannerAdListener mListener;

    public MTGBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (mListener != null) mListener.onClick();
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        mUnitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    /**
     * Fetches nothing: any non-empty unit id succeeds by turning the view grey, and the refresh
     * time and close button settings are ignored.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mUnitId)) {
                mListener.onLoadFailed("empty unit id");
                return;
            }
            setBackgroundColor(Color.GRAY);
            mListener.onLoadSuccessed();
        });
    }

    public void release() {
        mListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null && getBackground() != null) mListener.onLogImpression();
    }
}
