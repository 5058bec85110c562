/*
 * Callbacks a bound native ad reports: shown, clicked, or an error with its code and message.
 */
package com.valretix.room.valretix.platform.natived;

public interface NativeAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdError(int code, String msg);
}
