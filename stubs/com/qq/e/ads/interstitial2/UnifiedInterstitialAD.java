// Stand-in for the GDT SDK: an interstitial that loads at once and, when shown, opens and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.Placeholder;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity act, String posId, UnifiedInterstitialADListener l) {
        this.posId = posId;
        this.listener = l;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onNoAD(Placeholder.EMPTY_ID);
            } else {
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    /**
     * Draws nothing here; the GDT SDK shows the ad until closed, this only fires callbacks.
     */
    public void show(Activity act) {
        Placeholder.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity act) {
        show(act);
    }
}
