/*
 * Keeps the load and show flow of ToutiaoVideoInterstitial but overrides the ad slot to declare an
 * express view size equal to the screen size in dp, and uses its own log tag.
 */
package com.valretix.room.toutiao.platform.interstitial;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.valretix.commom.utils.ScreenUtil;

public class ToutiaoVideoV2Interstitial extends ToutiaoVideoInterstitial {
    @Override
    public void init(String appId,
                     String mediaBlockId,
                     String platformKey,
                     String thirdBlockId,
                     int platformId,
                     boolean debugEnable,
                     boolean testEnable) {

        super.init(appId, mediaBlockId, platformKey, thirdBlockId, platformId, debugEnable, testEnable);
        // The tag is replaced only after super.init returns, so any logging during the parent's
        // init still uses the parent's tag.
        TAG = "ValretixAds_" + ToutiaoVideoV2Interstitial.class.getSimpleName();
    }

    @Override
    AdSlot getAdSlot(Context context) {
        // 2: 横屏, 1: 竖屏
        int orientation = (context != null && ScreenUtil.isLandscape(context)) ?
                2 : 1;
        // A 500 by 500 dp express size is used only when no context is available. Otherwise the
        // screen's dp width and height replace it.
        float expressWidth = 500.0F;
        float expressHeight = 500.0F;
        if (context != null) {
            expressWidth = ScreenUtil.getScreenWidthDP(context);
            expressHeight = ScreenUtil.getScreenHeightDP(context);
        }
        return new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setOrientation(orientation)
                .build();
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }
}
