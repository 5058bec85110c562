// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

/**
 * Loads and shows at once: a grey view for three seconds, then closes.
 */
public class WindSplashAD {

    /**
     * Makes no network request: any non-empty placement id is shown at once, where the Sigmob SDK
     * first fetches an ad for that placement.
     */
    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (TextUtils.isEmpty(request.placementId)) {
                listener.onSplashAdFailToPresent(new WindAdError(500420, "empty placement id"), request.placementId);
                return;
            }
            View view = new View(activity);
            view.setBackgroundColor(Color.GRAY);
            view.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onSplashAdSuccessPresentScreen();
            main.postDelayed(() -> {
                container.removeView(view);
                listener.onSplashClosed();
            }, 3000);
        });
    }
}
