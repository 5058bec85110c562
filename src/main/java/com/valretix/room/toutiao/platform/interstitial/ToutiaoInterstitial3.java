/*
 * Reuses the full-screen video interstitial flow of Toutiao_CYInterstitialV3 unchanged and only
 * reports "Toutiao" as its third-party name.
 */
package com.valretix.room.toutiao.platform.interstitial;

/**
 * 插屏广告
 */
public class ToutiaoInterstitial3 extends Toutiao_CYInterstitialV3 {

    private String TAG = "ValretixAds_ToutiaoInterstitial3";

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }

}
