/*
 * Exposes one Baidu NativeResponse as an MGFeedData for a portrait video feed item. The four text
 * getters read straight from the response on every call with no caching, while the action text and
 * rating are fixed values.
 */
package com.valretix.room.baidu.platform.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.FeedPortraitVideoView;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaiduFeedProtraitVideoData implements MGFeedData {
    private static final String TAG = "ValretixAds_BaiduFeedProtraitVideoD";
    private BaseFeedAdAdapter mAdAdapter;
    private NativeResponse nativeAd;
    private WeakReference<Context> mContext;
    private FeedPortraitVideoView adView;

    /**
     * The context is held only through a WeakReference, so this object does not keep it alive; the
     * response and adapter are kept strongly.
     */
    public BaiduFeedProtraitVideoData(Context context, BaseFeedAdAdapter adapter, NativeResponse nativeAd) {
        mAdAdapter = adapter;
        this.nativeAd = nativeAd;
        mContext = new WeakReference<>(context);
    }

    /**
     * Reads from the response on every call, so a null response fails here at the first getter.
     */
    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeAd.getDesc();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getActionText() {
        // The same button text is returned for every ad, whatever the response holds.
        return "立即查看";
    }

    @Override
    public double getRating() {
        // The rating is a constant 5 for every ad.
        return 5;
    }

    @Override
    public void registerView(ViewGroup feedView,
                             ViewGroup adStyleView,
                             List<View> needAddInteractionIds,
                             List<View> notInteractionIds,
                             MGFeedAd.FeedADInteractCallback feedADInteractCallback) {
    }

    @Override
    public void release() {

    }
}
