/*
 * Keeps the loading and showing of ToutiaoVideoInterstitial and changes only the log tag, set
 * after super.init, and the reported third-party name "Toutiao_CY".
 */
package com.valretix.room.toutiao.platform.interstitial;

/***
 *   穿山甲插屏广告
 */
public class Toutiao_CYInterstitial extends ToutiaoVideoInterstitial {


    @Override
    public void init(String appId,
                     String mediaBlockId,
                     String platformKey,
                     String thirdBlockId,
                     int platformId,
                     boolean debugEnable,
                     boolean testEnable) {

        super.init(appId, mediaBlockId, platformKey, thirdBlockId, platformId, debugEnable, testEnable);
        TAG = "ValretixAds_" + Toutiao_CYInterstitial.class.getSimpleName();
    }

    @Override
    public String getThirdPartyName() {
        // Toutiao_CYInterstitialV3 and Toutiao_CY_V2Interstitial return the same name.
        return "Toutiao_CY";
    }

}
