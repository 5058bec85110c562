/*
 * Loads express draw-feed ads, which the SDK renders into views itself, and hands them to the host
 * once every returned ad has finished rendering. preload looks up the controller in a posted task,
 * loadAd requests up to three ads, and each ad gets an InteractListener before render is called.
 * Render results come back per ad; two counters guarded by lockForRender decide when to deliver
 * the successfully rendered TTExpressDrawFeedData list or to report that all renders failed.
 * mDataTable maps each rendered SDK ad to its holder so click and show callbacks can report the
 * right object.
 */
package com.valretix.room.toutiao.platform.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTExpressDrawFeed extends BaseFeedAdAdapter {
    private static final String TAG = "ValretixAds_TTExpressDrawFeed";
    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * Renders still pending; decremented on every success or failure, and delivery happens when it
     * reaches zero.
     */
    private int nowGetAdSize = 0;
    /**
     * Decremented only on render failure, so it reaches zero only when every ad in the batch
     * failed.
     */
    private int nowgetADSizeForFailed = 0;
    /**
     * Serialises counter updates and list appends across the per-ad listeners.
     */
    private final Object lockForRender = new Object();
    /**
     * Holders of the ads that rendered in the current batch; cleared at the start of each batch
     * and delivered as a whole.
     */
    List<MGFeedData> adDataList = new ArrayList<>();
    /**
     * Filled only on render success and emptied by releaseAd, so lookups for unrendered or
     * released ads return null.
     */
    private Map<TTNativeExpressAd, MGFeedData> mDataTable = new HashMap<>();

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public void preload() {
        LogUtil.d(TAG, "preload: " + mUniqueKey);
        postTask(new Runnable() {
            @Override
            public void run() {
                // Unlike TTDrawFeed, a missing controller is reported as a load failure with code
                // 4015.
                ttAdManager = getPlatformSDKManager().getSDKController();
                if (null == ttAdManager) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(4015, "third party ad controller is null");
                    return;
                }
                // The ad loader is created with the application context rather than the caller's
                // context.
                mTTAdNative = ttAdManager.createAdNative(getContext().getApplicationContext());
                loadAd();
            }
        });
    }

    @Override
    public void release(Object adObject) {
        // Raises code 16 whatever the argument; the table entry is removed separately through
        // releaseAd.
        callAdEvent(16);
    }

    /**
     * Binding for express ads happens in TTExpressDrawFeedData.registerView, which calls register
     * instead of this method.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, final ViewGroup adContainer, List<View> interactViews, List<View> creativeViews, Object adObject) {

    }

    private void loadAd() {
        LogUtil.i(TAG, "post load ad request----->" + mThirdPartyBlockId);
        // Same clamp as the non-express adapter: counts above 3 become 3, non-positive counts
        // become 0.
        int adCountForSDK = mParams.getAdCount();
        if (adCountForSDK > 0) {
            adCountForSDK = adCountForSDK > 3 ? 3 : adCountForSDK;
        } else {
            adCountForSDK = 0;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(mParams.getImageAcceptedWidth(), mParams.getImageAcceptedHeight())
                .setAdCount(adCountForSDK)
                .build();
        // Captured as finals so every listener, and the holder it creates, gets the requested
        // size.
        final float curWidth = mParams.getImageAcceptedWidth();
        final float curHeigh = mParams.getImageAcceptedHeight();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "Load ads error, code=" + i + ", message=" + s);
                callLoadFailedEvent(1800, i + " " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    LogUtil.e(TAG, "[TouTiao] load express native ad success, but ad instance list is empty");
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                    return;
                }
                // Both counters start at the batch size; with 3 ads, 2 successes and 1 failure
                // leave nowGetAdSize at 0 and the failure counter at 2, so the 2 rendered ads are
                // delivered.
                nowGetAdSize = list.size();
                nowgetADSizeForFailed = list.size();
                LogUtil.d(TAG, "onNativeExpressAdLoad: get " + nowGetAdSize + " ad");
                // Clearing here keeps holders from an earlier batch out of this delivery.
                adDataList.clear();
                for (TTNativeExpressAd ttNativeExpressAd : list) {
                    InteractListener interactListener = new InteractListener(ttNativeExpressAd, getContext(), curWidth, curHeigh);
                    ttNativeExpressAd.setExpressInteractionListener(interactListener);
                    ttNativeExpressAd.setCanInterruptVideoPlay(true);
                    ttNativeExpressAd.setVideoAdListener(interactListener);
                    // Rendering is asynchronous; the outcome arrives in onRenderSuccess or
                    // onRenderFail of the listener set above.
                    ttNativeExpressAd.render();
                }
            }
        });
    }

    /**
     * 这个用于给广告上报
     */
    public void register(TTNativeExpressAd ad, MGFeedAd.FeedADInteractCallback callback) {
        // Called by TTExpressDrawFeedData.registerView on every bind, so 4100 is reported once per
        // bind.
        report(4100);
    }

    /**
     * One instance per ad, serving both as the express interaction listener and as the video
     * listener; only the interaction and render callbacks raise events, the video ones just log.
     */
    private class InteractListener implements TTNativeExpressAd.ExpressAdInteractionListener, TTNativeExpressAd.ExpressVideoAdListener {

        /**
         * Held weakly so the listener does not keep the context reachable; the holder receives
         * whatever get() returns at render time.
         */
        private WeakReference<Context> context;
        private TTNativeExpressAd ad;
        private float width, height;
        /**
         * Lets only the first success per ad count, so a repeated success neither adds a second
         * holder nor decrements the counter twice.
         */
        private boolean alreadyCall = false;
        private boolean alreadyShow = false;
        private InteractListener(TTNativeExpressAd ttNativeExpressAd, Context context, float curWidth, float curHeigh) {
            this.ad = ttNativeExpressAd;
            this.context = new WeakReference<>(context);
            this.width = curWidth;
            this.height = curHeigh;
        }

        @Override
        public void onAdClicked(View view, int i) {
            LogUtil.d(TAG, "onAdClicked: ");
            // Looks up this ad's holder, so the event carries null if the ad never rendered or was
            // released.
            callAdEvent(8, mDataTable.get(ad));
        }

        @Override
        public void onAdShow(View view, int i) {
            LogUtil.d(TAG, "onAdShow: ");
            callAdEvent(4, mDataTable.get(ad));
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            // With 3 ads all failing, the failure counter goes 3, 2, 1, 0 and the load-failure
            // event fires on the third; if earlier ads rendered, the failure counter stays above
            // zero and a failure that brings the pending count to zero delivers those earlier ads
            // instead.
            synchronized (lockForRender) {
                LogUtil.d(TAG, "onRenderFail: " + i + " " + s);
                nowGetAdSize--;
                nowgetADSizeForFailed--;
                if (nowgetADSizeForFailed == 0) {
                    callLoadFailedEvent(1011, "render fail on loaded");
                    LogUtil.d(TAG, "onRenderFail: all ad render failed");
                } else if (nowGetAdSize == 0) {
                    // the last render finished with a failure, deliver the ads rendered before
                    callAdEvent(2, adDataList);
                }
            }
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            LogUtil.d(TAG, "onRenderSuccess: " + v + "  " + v1);
            // This check runs outside the lock; only the counter and collection updates below are
            // guarded.
            if (alreadyCall) {
                return;
            }
            alreadyCall = true;
            synchronized (lockForRender) {
                nowGetAdSize--;
                // The holder is created only here, so ads that fail to render never reach the host
                // or mDataTable.
                TTExpressDrawFeedData holder = new TTExpressDrawFeedData(TTExpressDrawFeed.this, ad, context.get(), width, height);
                mDataTable.put(ad, holder);
                adDataList.add(holder);
                if (nowGetAdSize == 0) {
                    LogUtil.d(TAG, "onRenderSuccess: " + adDataList.size() + " ad is valid");
                    callAdEvent(2, adDataList);
                }
            }
        }

        @Override
        public void onVideoLoad() {
            LogUtil.d(TAG, "onVideoLoad: ");
        }

        @Override
        public void onVideoError(int i, int i1) {
            LogUtil.d(TAG, "onVideoError: " + i + " " + i1);
        }

        @Override
        public void onVideoAdStartPlay() {
            LogUtil.d(TAG, "onVideoAdStartPlay: ");
        }

        @Override
        public void onVideoAdPaused() {
            LogUtil.d(TAG, "onVideoAdPaused: ");
        }

        @Override
        public void onVideoAdContinuePlay() {
            LogUtil.d(TAG, "onVideoAdContinuePlay: ");
        }

        @Override
        public void onProgressUpdate(long l, long l1) {
            LogUtil.d(TAG, "onProgressUpdate: " + l + " " + l1);
        }

        @Override
        public void onVideoAdComplete() {
            LogUtil.d(TAG, "onVideoAdComplete: ");
        }

        @Override
        public void onClickRetry() {
            LogUtil.d(TAG, "onClickRetry: ");
        }

    }


    /**
     * 这个用于给广告解除绑定
     */
    public void releaseAd(TTNativeExpressAd ad) {
        // Only drops the mapping; later clicks or shows for this ad then report a null holder.
        mDataTable.remove(ad);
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

    @Override
    public boolean isSDKInclude() {
        return true;
    }
}
