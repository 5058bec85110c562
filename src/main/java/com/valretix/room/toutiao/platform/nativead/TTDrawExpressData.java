/*
 * Wraps one rendered Toutiao express ad as ExpressNativeAdData for the TTDrawExpress that created
 * it. The view is built lazily, listener registration is forwarded to the owner, and destroy
 * unregisters the ad from the owner before destroying it.
 */
package com.valretix.room.toutiao.platform.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.MGExpressAd;

import java.lang.ref.WeakReference;

public class TTDrawExpressData implements ExpressNativeAdData{

    private TTDrawExpress mDraw;

    private RelativeLayout adContainer;
    private TTNativeExpressAd ad;

    private WeakReference<Context> context;

    private float width,height;

    public TTDrawExpressData(TTDrawExpress mDraw, TTNativeExpressAd ad,Context context,float width,float height) {
        this.mDraw = mDraw;
        this.ad = ad;
        this.context = new WeakReference<>(context);
        this.width = width;
        this.height = height;
    }

    @Override
    public void render() {

    }

    @Override
    public View getExpressNativeAdView() {
        // The container is created on the first call and returned afterwards, so the SDK view is
        // added to a parent only once; it fills its own parent.
        if(adContainer == null){
            adContainer = new RelativeLayout(context.get());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            adContainer.setLayoutParams(params);

            adContainer.addView(ad.getExpressAdView());
            return adContainer;
        }
        return adContainer;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback expressAdInteractCallback) {
        mDraw.setInteractLiserner(ad,expressAdInteractCallback);
    }

    @Override
    public void destroy() {
        // Removed from the owner's map first so later callbacks for this ad no longer find the
        // wrapper.
        mDraw.releaseAd(ad);
        ad.destroy();
    }
}
