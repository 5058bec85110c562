// Stand-in for the GDT SDK: a banner that is a solid-colour view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity act, String posId, UnifiedBannerADListener l) {
        super(act);
        this.posId = posId;
        this.listener = l;
        setBackgroundColor(Color.rgb(0x30, 0x7F, 0xE0));
        setOnClickListener(v -> listener.onADClicked());
        Placeholder.addClose(this, listener::onADClosed);
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * Ignored here; the GDT SDK reloads the banner on this interval.
     */
    public void setRefresh(int seconds) {
    }

    /**
     * Requests nothing here, unlike the GDT SDK, which fetches the banner.
     */
    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onNoAD(Placeholder.EMPTY_ID);
            } else {
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Placeholder.post(listener::onADExposure);
    }

    public void destroy() {
    }
}
