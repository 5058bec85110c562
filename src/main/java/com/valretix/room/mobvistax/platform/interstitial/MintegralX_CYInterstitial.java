/*
 * Reuses the interstitial-video adapter unchanged, except that it reports the third-party name
 * Mobvista_CY.
 */
package com.valretix.room.mobvistax.platform.interstitial;

/**
 * Mintegral CY 插屏广告
 */
public class MintegralX_CYInterstitial extends MintegralXVideoInterstitial {

    @Override
    public String getThirdPartyName() {
        return "Mobvista_CY";
    }
}
