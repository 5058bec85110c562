/*
 * Wraps one SDK feed ad as the framework's MGFeedData and reads its text and image fields directly
 * from that ad. registerView and release pass the raw ad back to the owning adapter, which keeps
 * its view and wrapper tables keyed by that ad.
 */
package com.valretix.room.toutiao.platform.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.List;

class TTFeedData implements MGFeedData {

    private TTFeedAd mRealTTFeedAd;
    private BaseFeedAdAdapter mAdAdapter;

    public TTFeedData(BaseFeedAdAdapter ttFeedAdAdapter, TTFeedAd ttFeedAd) {
        mAdAdapter = ttFeedAdAdapter;
        mRealTTFeedAd = ttFeedAd;
    }

    @Override
    public String getTitle() {
        return mRealTTFeedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return mRealTTFeedAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        // Expects the ad to have an icon; a null icon throws here.
        return mRealTTFeedAd.getIcon().getImageUrl();
    }

    @Override
    public String getImageUrl() {
        // Expects a non-null, non-empty image list and returns the first image's URL.
        return mRealTTFeedAd.getImageList().get(0).getImageUrl();
    }

    @Override
    public String getActionText() {
        return getActionTextEx();
    }

    /**
     * When the button text is null or empty, a fixed label is chosen by interaction type: one for
     * 4, one for 5 and a third for any other value.
     */
    private String getActionTextEx() {
        // 没有按钮文案时按交互类型给出默认文案
        if (TextUtils.isEmpty(mRealTTFeedAd.getButtonText())) {
            switch(mRealTTFeedAd.getInteractionType()) {
                case 4:
                    return "立即下载";
                case 5:
                    return "立即拨打";
                default:
                    return "查看详情";
            }
        } else {
            return mRealTTFeedAd.getButtonText();
        }
    }

    @Override
    public double getRating() {
        // 固定返回 10.0
        return 10d;
    }

    @Override
    public void registerView(ViewGroup convertView, ViewGroup convertMediaView,
                             List<View> clickableViews, List<View> creativeViews,
                             MGFeedAd.FeedADInteractCallback callback) {
        if (mAdAdapter != null) {
            // The raw SDK ad, not this wrapper, is passed as the key so the adapter can find its
            // cached layout and wrapper.
            mAdAdapter.registerViewForInteraction(convertView, convertMediaView, clickableViews, creativeViews, mRealTTFeedAd);
        }
    }

    @Override
    public void release() {
        if (mAdAdapter != null) {
            mAdAdapter.release(mRealTTFeedAd);
        }
    }

    public int getType() {
        return 1;
    }
}
