/*
 * Adapts one NativeResponse to MGFeedData for the video feed. The text getters read from the
 * response, while registerView and release hand the response to the owning adapter, which uses it
 * as the key for its cached view and wrapper.
 */
package com.valretix.room.baidu.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.List;

public class BaiduVideoFeedData implements MGFeedData {
    private NativeResponse ad;
    private BaseFeedAdAdapter mAdAdapter;

    public BaiduVideoFeedData(BaseFeedAdAdapter adapter, NativeResponse response) {
        mAdAdapter = adapter;
        ad = response;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDesc();
    }

    @Override
    public String getIconUrl() {
        return ad.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return ad.getImageUrl();
    }

    @Override
    public String getActionText() {
        // The same button text is returned for every ad, and the rating below is a constant 5.
        return "立即查看";
    }

    @Override
    public double getRating() {
        return 5;
    }

    @Override
    public void registerView(ViewGroup feedView,
                             ViewGroup adStyleView,
                             List<View> needAddInteractionIds,
                             List<View> notInteractionIds,
                             MGFeedAd.FeedADInteractCallback feedADInteractCallback) {
        // Passes the response, not this wrapper, because the adapter casts it and uses it to look
        // up the cached view.
        mAdAdapter.registerViewForInteraction(feedView, adStyleView, needAddInteractionIds, notInteractionIds, ad);
    }

    @Override
    public void release() {
        // Hands the same response back so the adapter drops its cached view and its table entry.
        mAdAdapter.release(ad);
    }
}
