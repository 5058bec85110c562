/*
 * Requests Toutiao draw-feed express ads for the configured slot, renders each returned ad, and
 * publishes the ones that render as ExpressNativeAdData wrappers. loadAd settles the accepted size
 * and sends the request. On a non-empty result, each ad gets its own InteracterListerner, which
 * renders it and updates two shared counters under lockForRender. When the last pending render
 * ends, the collected list goes to setNativeADData and the load-success event fires once, guarded
 * by callLoad. mDataTable maps each SDK ad to its wrapper so show and click callbacks can report
 * the wrapper, and TTDrawExpressData.destroy removes entries through releaseAd.
 */
package com.valretix.room.toutiao.platform.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native ad of ToutiaoSDK Platform
 */
public class TTDrawExpress extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_TTDrawExpress";

    /**
     * True from the moment a request is sent until the load outcome is reported; the success paths
     * check and clear it so event 2 is sent at most once per load.
     */
    private volatile boolean callLoad = false;
    /**
     * Renders still outstanding for the current batch, decremented by both render success and
     * render failure; reaching zero means every ad has finished rendering.
     */
    private int nowGetAdSize = 0;
    /**
     * Ads in the current batch that have not failed to render, decremented only on failure;
     * reaching zero means every ad failed. With 3 ads where 2 succeed and 1 fails, this ends at 2
     * while nowGetAdSize ends at 0.
     */
    private int nowgetADSizeForFailed = 0;
    /**
     * Serializes the counter updates and list additions made by the per-ad render callbacks.
     */
    private final Object lockForRender = new Object();

    /**
     * Wrappers of successfully rendered ads, cleared at the start of each non-empty batch and
     * handed out once the batch completes.
     */
    List<ExpressNativeAdData> adDataList = new ArrayList<>();
    /**
     * Lets show and click callbacks, which only hold the SDK ad, report its wrapper; filled on
     * render success and emptied per ad by releaseAd.
     */
    Map<TTNativeExpressAd, ExpressNativeAdData> mDataTable = new HashMap<>();


    public void setInteractLiserner(TTNativeExpressAd ttNativeExpressAd, MGExpressAd
            .ExpressAdInteractCallback callback) {

    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "[TouTiao] Start to load express native ad: " + mUniqueKey);
        LogUtil.i(TAG, String.format("[TouTiao] DrawExpress native view accepted width is %f, height is %f",
                mSlot.getExpressViewAcceptedWidth(), mSlot.getExpressViewAcceptedHeight()));

        // A width of -1 or 0 falls back to the screen width in dp, so a slot accepting 0 x -2 on a
        // 360dp-wide screen requests 360 x 0.
        float width = mSlot.getExpressViewAcceptedWidth();
        float height = mSlot.getExpressViewAcceptedHeight();
        if (width == -1 || width == 0) {
            width = (float) ScreenUtil.getScreenWidthDP(getContext());
        }
        //高度自适应
        if (height == -2) {
            height = 0;
        }

        PackageUtil.getAppName(getContext());

        TTAdManager ttAdManager = getPlatformSDKManager().getSDKController();
        // With no manager, nothing is requested and a load failure event fires.
        if (ttAdManager != null) {
            TTAdNative mTTAdNative = ttAdManager.createAdNative(getContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getThirdPartyBlockId())
                    .setSupportDeepLink(true)
                    .setAdCount(mSlot.getAdCount())
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            // Set before the request so that whichever callback ends the load can tell the outcome
            // has not been reported yet.
            callLoad = true;
            // Copied into finals so the anonymous listener can pass the resolved size to every
            // per-ad listener and from there into each wrapper.
            final float finalWidth = width;
            final float finalHeight = height;
            mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    callLoad = false;
                    LogUtil.e(TAG, String.format("[TouTiao] load express draw native ad failed, %d:%s", i, s));
                    setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                    callLoadFailedEvent(1800, i + " " + s);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list reports a load failure at once, since no render
                    // callback would ever arrive to finish the load.
                    if (list == null || list.size() <= 0) {
                        callLoad = false;
                        LogUtil.e(TAG, "[TouTiao] load express native ad success, but ad instance list is empty");
                        callLoadFailedEvent(1002, "Ad request returned, "
                                + " but ad data is empty.");
                    } else {
                        // Both counters start at the batch size; each ad's render outcome then
                        // decrements them, and the last outcome decides between success and
                        // failure.
                        nowGetAdSize = list.size();
                        nowgetADSizeForFailed = list.size();
                        LogUtil.d(TAG, "onNativeExpressAdLoad: get " + nowGetAdSize + " ad");
                        // Earlier results are discarded so the list holds only this batch's
                        // rendered ads.
                        adDataList.clear();
                        for (TTNativeExpressAd ad : list) {
                            // Each ad gets its own listener, which carries the per-ad flags
                            // alreadyCall and alreadyShow and the requested size for its wrapper.
                            InteracterListerner listerner = new InteracterListerner(ad, getContext(), finalWidth, finalHeight);
                            ad.setExpressInteractionListener(listerner);
                            ad.setCanInterruptVideoPlay(true);
                            ad.setVideoAdListener(listerner);
                            // Rendering reports back through onRenderSuccess or onRenderFail on
                            // the listener attached just above, which is why the listeners are set
                            // before this call.
                            ad.render();
                        }
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "[TouTiao] load express draw native ad failed, SDK controller is unavailable");
            setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
            callLoadFailedEvent(1800, "SDK controller is unavailable");
        }
    }

    /**
     * Called from TTDrawExpressData.destroy so the destroyed ad no longer resolves to a wrapper in
     * show or click callbacks.
     */
    public void releaseAd(TTNativeExpressAd ad) {
        mDataTable.remove(ad);
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Builds a new manager on each call; loadAd asks it for the TTAdManager.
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
     * Per-ad callback target for both interaction and video events; it shares the enclosing
     * instance's counters, lock and lists, and holds the Context weakly.
     */
    private class InteracterListerner implements TTNativeExpressAd.ExpressAdInteractionListener, TTNativeExpressAd.ExpressVideoAdListener {

        private TTNativeExpressAd ad;
        private WeakReference<Context> context;
        /**
         * Set on the first render success so repeated success callbacks for the same ad neither
         * decrement the counter twice nor add a duplicate wrapper.
         */
        private boolean alreadyCall = false;
        /**
         * Set once the ad has been shown; video errors are reported as show failures only after
         * that.
         */
        private boolean alreadyShow = false;
        private float width, height;

        private InteracterListerner(TTNativeExpressAd ad, Context context, float width, float height) {
            this.ad = ad;
            this.context = new WeakReference<>(context);
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAdClicked(View view, int i) {
            LogUtil.d(TAG, "onAdClicked: ");
            // Reports the click as event 8 with this ad's wrapper looked up in mDataTable.
            callAdEvent(8, mDataTable.get(ad));
        }

        @Override
        public void onAdShow(View view, int i) {
            LogUtil.d(TAG, "onAdShow: ");
            alreadyShow = true;
            callAdEvent(4, mDataTable.get(ad));
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            // Trace for 3 ads where the first two render and the third fails: nowGetAdSize reaches
            // 0 here while nowgetADSizeForFailed is 2, so the else branch publishes the two
            // wrappers. If all 3 fail, nowgetADSizeForFailed hits 0 and the load fails with 1011.
            synchronized (lockForRender) {
                LogUtil.d(TAG, "onRenderFail: " + i + " " + s);
                nowGetAdSize--;
                nowgetADSizeForFailed--;
                if (nowgetADSizeForFailed == 0) {
                    Log.d(TAG, "onRenderFail: all ad render failed");
                    callLoad = false;
                    callLoadFailedEvent(1011, "render fail on loaded");
                } else if (nowGetAdSize == 0 && !adDataList.isEmpty()) {
                    // Last pending render failed, but earlier ones succeeded
                    setNativeADData(adDataList);
                    if (callLoad) {
                        callLoad = false;
                        callAdEvent(2, adDataList);
                    }
                }
            }
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            LogUtil.d(TAG, "onRenderSuccess: " + v + "  " + v1);
            if (alreadyCall) {
                return;
            }
            alreadyCall = true;
            // The decrement, the map and list updates and the completion check run as one step
            // under the lock, so two ads finishing together cannot both see the same count.
            synchronized (lockForRender) {
                nowGetAdSize--;
                // The wrapper receives the size requested in loadAd, not the rendered size v and
                // v1 reported here.
                TTDrawExpressData data = new TTDrawExpressData(TTDrawExpress.this, ad, context.get(), width, height);
                mDataTable.put(ad, data);
                adDataList.add(data);
                // Publishes only when this was the last outstanding render; a failure earlier in
                // the batch has already decremented the count, so the surviving ads are published
                // without it.
                if (nowGetAdSize == 0) {
                    LogUtil.d(TAG, "onRenderSuccess: " + adDataList.size() + " ad is valid");
                    setNativeADData(adDataList);
                    // Clearing callLoad here makes this the only success event for the load.
                    if (callLoad) {
                        callLoad = false;
                        callAdEvent(2, adDataList);
                    }
                }
            }
        }

        @Override
        public void onVideoLoad() {

        }

        /*************** TTNativeExpressAd.ExpressVideoAdListener ******************/
        @Override
        public void onVideoError(int i, int i1) {
            // A video error before the first show is dropped; after it, the error codes are sent
            // as show failure 2600.
            if (alreadyShow) {
                Log.d(TAG, "onVideoError: " + i + " " + i1);
                callShowFailedEvent(2600, i + " " + i1);
            }
        }

        @Override
        public void onVideoAdStartPlay() {

        }

        @Override
        public void onVideoAdContinuePlay() {

        }

        @Override
        public void onProgressUpdate(long l, long l1) {

        }

        @Override
        public void onVideoAdPaused() {

        }

        @Override
        public void onVideoAdComplete() {

        }

        @Override
        public void onClickRetry() {
            LogUtil.d(TAG, "onClickRetry: ");
        }
    }
}
