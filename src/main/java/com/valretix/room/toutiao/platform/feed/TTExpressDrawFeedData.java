/*
 * Exposes a rendered express ad to the host; since the SDK draws its own view, the text fields are
 * placeholders and the real content is the express view that registerView places into the host's
 * container. Binding reports through TTExpressDrawFeed.register, and release removes the mapping
 * before destroying the SDK ad.
 */
package com.valretix.room.toutiao.platform.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGFeedAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class TTExpressDrawFeedData implements MGFeedData {
    private static final String TAG = "ValretixAds_TTExpressDrawFeedData";
    /**
     * Held weakly; it is read only when the wrapper layout is first built.
     */
    private WeakReference<Context> context;
    private TTNativeExpressAd ad;
    private RelativeLayout adContainerWrapper;
    private TTExpressDrawFeed platform;
    private float width, height;

    public TTExpressDrawFeedData(TTExpressDrawFeed ttExpressDrawFeed, TTNativeExpressAd ttNativeExpressAd, Context context, float width, float height) {
        this.platform = ttExpressDrawFeed;
        this.ad = ttNativeExpressAd;
        this.context = new WeakReference<>(context);
        this.width = width;
        this.height = height;
    }


    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    /**
     * Fixed values stand in for the action text and a rating of 5, since the express ad supplies
     * neither here.
     */
    @Override
    public String getActionText() {
        return "立即查看";
    }

    @Override
    public double getRating() {
        return 5;
    }

    @Override
    public void registerView(ViewGroup container, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews, MGFeedAd.FeedADInteractCallback callback) {
        LogUtil.d(TAG, "registerView: ");
        platform.register(ad, callback);
        // The wrapper is built once, around the ad's express view; on later binds it is first
        // detached from its old parent, because a View can have only one parent and addView would
        // otherwise throw.
        if (adContainerWrapper == null) {
            adContainerWrapper = new RelativeLayout(context.get());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adContainerWrapper.setLayoutParams(params);
            adContainerWrapper.addView(ad.getExpressAdView());
        } else if (adContainerWrapper.getParent() != null) {
            ((ViewGroup) adContainerWrapper.getParent()).removeView(adContainerWrapper);
        }
        // Clearing keeps just this ad's wrapper in the host container.
        adContainer.removeAllViews();
        adContainer.addView(adContainerWrapper);
    }

    @Override
    public void release() {
        // The mapping is removed before destroy, so click and show lookups stop finding this
        // holder before the SDK ad is torn down.
        platform.releaseAd(ad);
        ad.destroy();
    }


}
