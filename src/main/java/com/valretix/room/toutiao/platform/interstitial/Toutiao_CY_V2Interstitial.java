/*
 * Extends Toutiao_CYInterstitial with the same screen-sized express ad slot as
 * ToutiaoVideoV2Interstitial, keeping the third-party name "Toutiao_CY" and setting its own log
 * tag after the parent's init.
 */
package com.valretix.room.toutiao.platform.interstitial;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.valretix.commom.utils.ScreenUtil;

public class Toutiao_CY_V2Interstitial extends Toutiao_CYInterstitial {

    @Override
    public void init(String appid,
                     String videoid,
                     String mAuthCode,
                     String advid,
                     int timeout,
                     boolean isTestSuit,
                     boolean isPersonalized) {

        // Arguments are passed on by position, so each one lands in the parent's parameter in the
        // same place whatever it is called here.
        super.init(appid, videoid, mAuthCode, advid, timeout, isTestSuit, isPersonalized);
        TAG = "ValretixAds_" + Toutiao_CY_V2Interstitial.class.getSimpleName();
    }

    @Override
    AdSlot getAdSlot(Context context) {
        // 2: 横屏, 1: 竖屏
        int orientation = (context != null && ScreenUtil.isLandscape(context.getApplicationContext())) ?
                2 : 1;
        // The 500 by 500 dp fallback applies only when the context is null. Otherwise the screen's
        // dp width and height are requested.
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
        return "Toutiao_CY";
    }

}
