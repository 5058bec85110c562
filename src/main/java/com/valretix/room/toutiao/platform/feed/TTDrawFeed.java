/*
 * Loads draw-feed ads through the Toutiao SDK and hands each one to the host feed API as a
 * TTDrawFeedData. preload looks up the SDK controller inside a posted task, creates a TTAdNative
 * and calls loadAd, which requests up to three ads and wraps every result. mDataTable links each
 * SDK ad object to its wrapper, so registerViewForInteraction, the interaction listener and
 * release can map SDK callbacks back to the object the host holds. mStatusCode starts at INIT and
 * moves to FAILED or READY; getStatusCode returns it.
 */
package com.valretix.room.toutiao.platform.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTDrawFeed extends BaseFeedAdAdapter {

    private static final String TAG = "ValretixAds_TTDrawFeed";
    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    /**
     * Becomes FAILED when the controller is missing, the request errors or the result is empty,
     * and READY as soon as a non-empty list arrives.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Keyed by the SDK's TTDrawFeedAd instance, which is also the adObject later passed to
     * registerViewForInteraction and release; entries are added per loaded ad and removed in
     * release.
     */
    private Map<Object, MGFeedData> mDataTable = new HashMap<>();

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        // The controller lookup and request run inside postTask; a missing controller is reported
        // as a preload failure (1003), unlike the load-failure events the listener raises later.
        postTask(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "preload: " + mUniqueKey);
                ttAdManager = getPlatformSDKManager().getSDKController();
                if (null == ttAdManager) {
                    LogUtil.w(TAG, "TouTiao: Ads provider init fail.");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callPreloadFailedEvent(1003, "Ads provider init fail.");
                } else {
                    mTTAdNative = ttAdManager.createAdNative(getContext());
                    loadAd();
                }
            }
        });
    }

    /**
     * Builds the AdSlot from mParams and issues one asynchronous draw-feed request; the result
     * arrives in the listener below, not as a return value.
     */
    private void loadAd() {
        LogUtil.i(TAG, "post load ad request----->" + mThirdPartyBlockId);
        int adCountForSDK = mParams.getAdCount();
        // Clamps the requested count to 0..3: a request for 5 becomes 3, 2 stays 2, and 0 or a
        // negative count becomes 0.
        if (adCountForSDK > 0) {
            adCountForSDK = adCountForSDK > 3 ? 3 : adCountForSDK;
        } else {
            adCountForSDK = 0;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mParams.getImageAcceptedWidth(), mParams.getImageAcceptedHeight())
                .setAdCount(adCountForSDK)
                .build();
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.e(TAG, "Load ads error, code=" + errorCode + ", message=" + errorMessage);
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                callLoadFailedEvent(1800, errorCode + " " + errorMessage);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // A null or empty list counts as a failed load, reported with code 1002.
                if (ads == null || ads.isEmpty() || 0 == ads.size()) {
                    LogUtil.e(TAG, "Load ads error, code=1001, message=返回数据为空");
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                    return;
                }
                // Status is set to READY before the wrappers are built, so it is already READY
                // when the host receives the list.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                List<MGFeedData> feedAdList = new ArrayList<>();

                for (TTDrawFeedAd ttDrawFeedAd : ads) {
                    LogUtil.d(TAG, "TT Item Type : " + ttDrawFeedAd.getImageMode());
                    TTDrawFeedData bludFeedAdData = new TTDrawFeedData(TTDrawFeed.this, ttDrawFeedAd);
                    // The raw SDK ad is the key, because that is the object TTDrawFeedData passes
                    // back to this adapter.
                    mDataTable.put(ttDrawFeedAd, bludFeedAdData);
                    feedAdList.add(bludFeedAdData);
                    // The Activity is handed to the SDK for download flows only when the context
                    // is one; with any other context this step is skipped.
                    if (getContext() instanceof Activity) {
                        ttDrawFeedAd.setActivityForDownloadApp((Activity) getContext());
                    }
                    //可调用此方法设置，当前是否可以中断播放，主要用于在feed下滑时，视频正在播放，
                    // 接下来当有新feed再次回弹到播放时候，这个视频源是否能继续播放
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    //注册广告状态回调
                    ttDrawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                        @Override
                        public void onClickRetry() {
                            LogUtil.d(TAG, "onClickRetry: ");
                        }

                        @Override
                        public void onClick() {
                            LogUtil.d(TAG, "onClick: ");
                        }
                    });

                }

                //load success, run callback
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list goes out in a single code-2 event, after the loop has
                        // wrapped every ad and set its listeners.
                        callAdEvent(2, feedAdList);
                    }
                });
            }
        });
    }


    /**
     * adObject must be a TTDrawFeedAd or the cast throws; the ad's own view replaces anything in
     * adContainer, 4100 is reported, and clicks and shows are routed to the wrapper found in
     * mDataTable.
     */
    @Override
    public void registerViewForInteraction(final ViewGroup container, final ViewGroup adContainer,
            List<View> interactViews, List<View> creativeViews, Object adObject) {
        TTDrawFeedAd drawFeedAd = (TTDrawFeedAd) adObject;
        // Clearing first keeps a single ad view in the container when the same container is reused
        // for another ad.
        adContainer.removeAllViews();
        //广告的视图
        View drawView = drawFeedAd.getAdView();
        //添加广告view到自己的容器中
        adContainer.addView(drawView);
        report(4100);
        // Null if this ad was already released; the listener then reports its events with a null
        // wrapper.
        MGFeedData mgFeedData = mDataTable.get(adObject);
        //注册点击事件
        drawFeedAd.registerViewForInteraction(container, interactViews, creativeViews, new TTAdInteractionListener(mgFeedData));
    }

    /**
     * Turns SDK click and show callbacks for one ad into host events carrying that ad's wrapper.
     */
    private class TTAdInteractionListener implements TTNativeAd.AdInteractionListener {

        private MGFeedData mValretixFeedAd;

        public TTAdInteractionListener(MGFeedData ad) {
            this.mValretixFeedAd = ad;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            LogUtil.d(TAG, "onAdClicked: 1");
            // Both click callbacks raise the same code-8 event, so a click on an interact view and
            // one on a creative view are reported alike; a null ad raises nothing.
            if (null != ad) {
                callAdEvent(8, mValretixFeedAd);
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            LogUtil.d(TAG, "onAdClicked: 2");
            if (null != ad) {
                callAdEvent(8, mValretixFeedAd);
            }
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if (null != ad) {
                LogUtil.d(TAG, "onAdShow : title : " + ad.getTitle() + ", desc : " + ad.getDescription());
                callAdEvent(4, mValretixFeedAd);
            }
        }
    }

    /**
     * A null adObject is ignored; otherwise code 16 is raised and the wrapper mapping is dropped.
     */
    @Override
    public void release(Object adObject) {
        if (null != adObject) {
            callAdEvent(16);
            mDataTable.remove(adObject);
        }
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a fresh manager on every call, so preload asks a new instance for the controller
        // each time.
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

    @Override
    public boolean isTimeout() {
        // This adapter never reports a timeout.
        return false;
    }

}
