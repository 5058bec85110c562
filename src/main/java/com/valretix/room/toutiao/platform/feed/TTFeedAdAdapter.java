/*
 * Adapts the SDK's feed ads to the framework's feed adapter. preload marks the adapter as loading
 * and posts a task that fetches the SDK manager, creates a native loader and calls loadAd; loadAd
 * requests up to three ads and wraps each one in a TTFeedData. Two maps keyed by the raw SDK ad
 * object link each ad to its wrapper and to a cached FeedAdLayout. registerViewForInteraction
 * looks up both entries, places the layout in the host's media container and binds the click and
 * show callbacks; release removes both entries again.
 */
package com.valretix.room.toutiao.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.platform.feed.FeedAdLayout;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed模式
 */
public class TTFeedAdAdapter extends BaseFeedAdAdapter {

    private static final String TAG = "ValretixAds_TTFeedAdAdapter";
    /**
     * Set to loading by preload and to failed on each failure path; getStatusCode returns it as
     * is.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    /**
     * Keyed by the SDK ad object, so each ad gets one layout that later getMediaView calls reuse;
     * entries live until release removes them.
     */
    private Map<Object, FeedAdLayout> mFeedAdViewTable = new HashMap<>();
    /**
     * Filled in onFeedAdLoad and read in registerViewForInteraction, so interaction events carry
     * the same wrapper the host received; the lookup yields null for an ad not loaded here or
     * already released.
     */
    private Map<Object, MGFeedData> mDataTable = new HashMap<>();

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.d(TAG, "preload: " + mUniqueKey);
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        // The SDK lookup and the request are deferred through postTask; if no manager is
        // available, nothing is requested, the status becomes failed and code 1003 is reported.
        postTask(new Runnable() {
            @Override
            public void run() {
                ttAdManager = getPlatformSDKManager().getSDKController();
                if (ttAdManager != null) {
                    mTTAdNative = ttAdManager.createAdNative(getContext().getApplicationContext());
                    loadAd();
                } else {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1003, "Ads provider init fail.");
                }
            }
        });
    }

    private void loadAd() {
        LogUtil.i(TAG, "post load ad request----->" + mThirdPartyBlockId);

        // 请求数量限制在 0~3 之间
        int adCount = mParams.getAdCount();
        // Clamps the host's count to 0..3, for example 5 becomes 3, -2 becomes 0 and 2 stays 2.
        if (adCount <= 0) {
            adCount = 0;
        } else if (adCount > 3) {
            adCount = 3;
        }

        // The slot carries the block id, deep-link support, the host's accepted image size and the
        // clamped count.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mParams.getImageAcceptedWidth(), mParams.getImageAcceptedHeight())
                .setAdCount(adCount)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LogUtil.e(TAG, "Load ads error, code=" + errorCode + ", message=" + message);
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        callLoadFailedEvent(1800, errorCode + " " + message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> feedAdList) {
                        // A null or empty result is treated as a failure and reported with code
                        // 1002.
                        if (feedAdList == null || feedAdList.isEmpty()) {
                            LogUtil.e(TAG, "Load ads error, code=1001, message=返回数据为空");
                            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                            callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                            return;
                        }

                        final List<MGFeedData> data = new ArrayList<>();

                        for (TTFeedAd ad : feedAdList) {
                            LogUtil.d(TAG, "TT Item Type : " + ad.getImageMode());
                            // Each wrapper holds this adapter, so its registerView and release
                            // calls route back here with the raw ad as the key.
                            TTFeedData ttFeedData = new TTFeedData(TTFeedAdAdapter.this, ad);
                            mDataTable.put(ad, ttFeedData);
                            data.add(ttFeedData);
                        }

                        // Delivery is posted through postTask rather than made inside the SDK
                        // callback; the final list captures every wrapper built above.
                        postTask(new Runnable() {
                            @Override
                            public void run() {
                                callAdEvent(2, data);
                            }
                        });

                    }
                }
        );
    }

    /**
     * Returns the cached layout after refreshing it, or builds and caches a new one for a
     * TTFeedAd, or returns null for any other object. The cast in the first branch holds because
     * keys are only added in the instanceof branch.
     */
    public View getMediaView(Object data) {
        // 每一个广告元素复用同一个布局
        if (mFeedAdViewTable.containsKey(data)) {
            FeedAdLayout feedAdLayout = mFeedAdViewTable.get(data);
            updateFeedAdLayout((TTFeedAd) data, feedAdLayout);
            return feedAdLayout;
        }

        if (data instanceof TTFeedAd) {
            FeedAdLayout newLayout = new FeedAdLayout(getContext());
            updateFeedAdLayout((TTFeedAd) data, newLayout);
            mFeedAdViewTable.put(data, newLayout);
            return newLayout;
        }
        return null;
    }

    /**
     * Detaches the layout from any previous parent first, because an Android View can have only
     * one parent and adding it again would throw. The placeholder is the first image URL, or an
     * empty string when there are no images. The SDK view is moved in only when it has no parent,
     * so a view already attached elsewhere stays where it is.
     */
    private void updateFeedAdLayout(TTFeedAd data, FeedAdLayout feedAdLayout) {

        if (feedAdLayout.getParent() != null) {
            ((ViewGroup) feedAdLayout.getParent()).removeView(feedAdLayout);
        }

        List<TTImage> imageList = data.getImageList();
        if (imageList != null && imageList.size() > 0) {
            feedAdLayout.setHolderImageUrl(imageList.get(0).getImageUrl());
        } else {
            feedAdLayout.setHolderImageUrl("");
        }

        View adView = data.getAdView();
        if (adView != null && adView.getParent() == null) {
            feedAdLayout.updateAdView(adView);
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup convertView, ViewGroup convertMediaView,
                                           List<View> clickableViews, List<View> creativeViews, Object data) {
        LogUtil.d(TAG, "[TouTiao] Register view, current item view is visible? " + isVisibleToUser(convertView));
        try {
            // Clearing the container first stops a recycled item view from stacking a second
            // layout on top of the old one.
            convertMediaView.removeAllViews();
            if (data instanceof TTFeedAd) {
                report(4100);
                View mediaView = getMediaView(data);
                if (mediaView instanceof FeedAdLayout) {
                    convertMediaView.addView(mediaView);
                } else {
                    LogUtil.w(TAG, "没有添加广告视图");
                }
                // The wrapper handed to the listener is null if this ad was released or never
                // loaded by this adapter.
                MGFeedData feedData = mDataTable.get(data);
                ((TTFeedAd) data).registerViewForInteraction(
                        convertMediaView, clickableViews, creativeViews,
                        new TTAdInteractionListener(feedData));
            } else {
                LogUtil.w(TAG, "没有添加广告视图2");
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "An error occurred while registering the interactive view. -->" + e);
        }
    }

    @Override
    public void release(Object data) {
        // After release, a later getMediaView for the same ad builds a fresh layout.
        if (data != null) {
            mFeedAdViewTable.remove(data);
            mDataTable.remove(data);
        }
    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Builds a new manager object on every call.
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.1.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }

    /**
     * Bound to one wrapper. A click and a creative click both report event 8, and a show reports
     * event 4; each callback is skipped when the SDK passes a null ad.
     */
    private class TTAdInteractionListener implements TTNativeAd.AdInteractionListener {

        private MGFeedData mMGFeedData;

        public TTAdInteractionListener(MGFeedData mgFeedData) {
            mMGFeedData = mgFeedData;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
            if (ttNativeAd != null) {
                LogUtil.d(TAG, "onAdClicked: ");
                callAdEvent(8, mMGFeedData);
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
            if (ttNativeAd != null) {
                LogUtil.d(TAG, "onAdCreativeClick: ");
                callAdEvent(8, mMGFeedData);
            }
        }

        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
            if (ttNativeAd != null) {
                LogUtil.d(TAG, "onAdShow : title : " + ttNativeAd.getTitle() + ", desc : " + ttNativeAd.getDescription());
                callAdEvent(4, mMGFeedData);
            }
        }
    }
}
