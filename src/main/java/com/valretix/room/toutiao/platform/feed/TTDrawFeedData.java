/*
 * Exposes one loaded TTDrawFeedAd to the host through the MGFeedData interface, reading its fields
 * from the SDK ad and sending binding and release back to the owning TTDrawFeed.
 */
package com.valretix.room.toutiao.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGFeedAd;

import java.util.List;

public class TTDrawFeedData implements MGFeedData {

    private TTDrawFeedAd ad;
    private TTDrawFeed platform;

    public TTDrawFeedData(TTDrawFeed ttDrawFeed, TTDrawFeedAd ttDrawFeedAd) {
        this.platform = ttDrawFeed;
        this.ad = ttDrawFeedAd;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        return ad.getIcon().getImageUrl();
    }

    @Override
    public String getImageUrl() {
        // Uses the first image of the ad's image list; when that list is null or empty it falls
        // back to the icon URL.
        if (ad.getImageList() != null && ad.getImageList().size() > 0) {
            return ad.getImageList().get(0).getImageUrl();
        }
        return ad.getIcon().getImageUrl();
    }

    @Override
    public String getActionText() {
        return ad.getButtonText();
    }

    @Override
    public double getRating() {
        return ad.getAppScore();
    }

    @Override
    public void registerView(ViewGroup container, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews, MGFeedAd.FeedADInteractCallback callback) {
        // The host callback is not passed on; click and show events reach the host through
        // TTDrawFeed's listener, which finds this wrapper via mDataTable.
        platform.registerViewForInteraction(container, adContainer, clickViews, creativeViews, ad);
    }

    @Override
    public void release() {
        // Passes the raw ad, the key TTDrawFeed uses to remove this wrapper from its table.
        platform.release(ad);
    }
}
