package com.valretix;

/**
 * Holder of the old native ad listener (ad type 5).
 */
public final class ValretixNativeAd {

    private ValretixNativeAd() {
    }

    public interface NativeAdListener {
        void onAdLoadFailed(String blockId, int code, String msg);
    }
}
