// Stand-in for the Sigmob ad SDK (com.sigmob.windad).
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds ADS = new WindAds();

    public static WindAds sharedAds() {
        return ADS;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
