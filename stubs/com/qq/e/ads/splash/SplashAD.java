// Stand-in for the GDT SDK: a splash ad that shows a placeholder view, ticks down and dismisses.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.Placeholder;

public class SplashAD {
    private static final long SHOW_MS = 3000;

    private final Context context;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * Ignores fetchDelayMs here, unlike the GDT SDK, which uses it as the fetch timeout.
     */
    public SplashAD(Context ctx, View skipContainer, String posId, SplashADListener l, int fetchDelayMs) {
        this.context = ctx;
        this.skipView = skipContainer;
        this.posId = posId;
        this.listener = l;
    }

    public SplashAD(Context ctx, String posId, SplashADListener l, int fetchDelayMs) {
        this(ctx, null, posId, l, fetchDelayMs);
    }

    public void fetchAdOnly() {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onNoAD(Placeholder.EMPTY_ID);
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            }
        });
    }

    /**
     * Shows a plain view for a fixed three seconds here instead of a fetched ad.
     */
    public void showAd(ViewGroup container) {
        container.addView(Placeholder.view(context), new ViewGroup.LayoutParams(-1, -1));
        if (skipView != null) {
            skipView.setOnClickListener(v -> dismiss());
        }
        Placeholder.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        for (long left = SHOW_MS; left > 0; left -= 1000) {
            final long tick = left;
            Placeholder.postDelayed(() -> {
                if (!dismissed) {
                    listener.onADTick(tick);
                }
            }, SHOW_MS - left);
        }
        Placeholder.postDelayed(this::dismiss, SHOW_MS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
