/*
 * Adapts one NativeExpressADData2 to ExpressNativeAdData for ExpressGDTNativeAdV3. Wrappers exist
 * only after the SDK reported a successful render, so render just reports through the owning
 * platform's register. destroy frees the SDK ad and then removes it from the platform's lookup
 * table.
 */
package com.valretix.room.gdt.platform.nativead;

import android.view.View;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.MGExpressAd;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public class ExpressGDTNativeAdDataV3 implements ExpressNativeAdData {

    private NativeExpressADData2 mAd;
    private ExpressGDTNativeAdV3 mPlatform;
    public ExpressGDTNativeAdDataV3(ExpressGDTNativeAdV3 platform,NativeExpressADData2 ad){
        mPlatform = platform;
        mAd = ad;
    }

    @Override
    public View getExpressNativeAdView() {
        return mAd.getAdView();
    }

    @Override
    public void render() {
        mPlatform.register(mAd);

    }

    @Override
    public void destroy() {
        mAd.destroy();
        mPlatform.releaseAd(mAd);
    }

    @Override
    public int getAdPatternType() {
        // Returns 0 in all cases, since the SDK object is not queried for a pattern type.
        return 0;
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback expressAdInteractCallback) {

    }
}
