/*
 * Wraps one NativeExpressADView from ExpressGDTNativeAd as an ExpressNativeAdData. render asks the
 * SDK view to draw itself, and the outcome arrives in ExpressGDTNativeAd's listener. destroy
 * detaches from the owning ad and destroys the view. When ExpressGDTNativeAd builds it, platform
 * and nativeAd are the same object.
 */
package com.valretix.room.gdt.platform.nativead;

import android.view.View;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.base.BasicPlatform;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Description : 广点通 SDK 4.x 实现模板渲染
 */
class ExpressGDTNativeAdData implements ExpressNativeAdData {

    private ExpressGDTNativeAd nativeAd;
    private NativeExpressADView expressADView;
    private BasicPlatform platform;
    /**
     * Makes report(4100) fire only on the first render call, even if render is called repeatedly.
     */
    private boolean callSdkShow = false;

    ExpressGDTNativeAdData(BasicPlatform platform, ExpressGDTNativeAd nativeAd, NativeExpressADView expressADView) {
        this.nativeAd = nativeAd;
        this.expressADView = expressADView;
        this.platform = platform;
    }

    @Override
    public View getExpressNativeAdView() {
        return expressADView;
    }

    @Override
    public void render() {
        if (expressADView != null) {
            if (!callSdkShow) {
                callSdkShow = true;
                platform.report(4100);
            }
            expressADView.render();
        } else {
            // With no view there is nothing to draw, so event 4099 with code 2700 goes to the
            // platform instead.
            platform.callEventToPlatform(4099, 2700,
                    "unknown why the ad view not draw", null);
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterInteractionListener(expressADView);
            // Clearing nativeAd makes a second destroy skip the unregister step and makes later
            // setNativeAdInteractionListener calls do nothing. The view is still destroyed on
            // every call.
            this.nativeAd = null;
        }
        if (null != expressADView) {
            expressADView.destroy();
        }
    }

    @Override
    public int getAdPatternType() {
        // Reads the pattern type from the SDK's bound data, and returns 0 when either the view or
        // its bound data is null.
        if (expressADView != null && expressADView.getBoundData() != null) {
            return expressADView.getBoundData().getAdPatternType();
        }
        return 0;
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback) {
        if (null != nativeAd) {
            nativeAd.registerInteractionListener(expressADView, callback);
        }
    }
}
