/*
 * Behaves like KuaiShou_CYInterstitial and only switches its log tag once the parent init returns,
 * so logs during that init keep the parent tag.
 */
package com.valretix.room.kuaishou.platform.interstitial;

public class KuaiShou_CYInterstitialV2 extends KuaiShou_CYInterstitial {
    @Override
    public void init(String appId, String source, String thirdBlockId, String customParams,
                     int orientation, boolean requestFatcFlag, boolean muteFlag) {
        super.init(appId, source, thirdBlockId, customParams, orientation, requestFatcFlag, muteFlag);
        TAG = "ValretixAds_KuaiShou_CYInterstitialV2";
    }
}
