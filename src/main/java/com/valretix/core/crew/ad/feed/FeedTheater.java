/*
 * Runs feed ads through the generic Theater. Platforms come from FeedAdFactory and are preloaded
 * with an AdRequest built from the deploy's params. When a platform reports loaded (event 2),
 * every returned ad is wrapped in ValretixFeedAdProxy and the list is stored in curDatas under
 * that platform before sitDown. onStandBy later removes that list, marks the owner consumed and
 * passes the list to the caller's onLoaded. Wrapped ads put their caller callback in listenerMap
 * at registerView, so later show (4) and click (8) events can be routed back to it.
 */
package com.valretix.core.crew.ad.feed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bean.AdRequest;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.FeedAdFactory;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 信息流实现
 */

public class FeedTheater extends Theater<FeedDeploy, BaseFeedAdAdapter> {
    /**
     * Holds loaded, wrapped ads per platform from the load event until onStandBy takes them. Reads
     * and writes go through mLockForModifyData.
     */
    private Map<BasicPlatform, List<MGFeedData>> curDatas = new HashMap<>();
    private Object mLockForModifyData = new Object();
    /**
     * Keyed by the unwrapped ad object, because registerView stores `that` rather than the proxy.
     */
    private Map<MGFeedData, InnerListener> listenerMap = new HashMap<>();

    @Override
    protected BaseFeedAdAdapter createPlatformFrom(String ourBlockId, Advertisers advertisers) {
        return FeedAdFactory.getInstance().obtainAdPlugin(
                advertisers.getThirdPartyName(),
                advertisers.getThirdPartyAppKey(),
                advertisers.getThirdPartyAppSecret(),
                ourBlockId, advertisers.getThirdPartyBlockId(), advertisers.getLevel(),
                advertisers.getAdsVersion(), advertisers.isPriorConfig(), isShareMethod()
        );
    }


    @Override
    protected boolean onPreload(BaseFeedAdAdapter platform, FeedDeploy deploy, PlatformOwner owner) {
        // Returns true after starting the preload; the result arrives later as event 2, 4097 or
        // 4098.
        platform.preload();
        return true;
    }

    @Override
    protected void setEnvBeforePreload(BaseFeedAdAdapter platform, FeedDeploy deploy, PlatformOwner owner) {
        // The request carries the caller's params, type 8 and the owner's media block id, so the
        // platform loads for the right slot.
        AdRequest adRequest = new AdRequest();
        adRequest.setAdRequestParams(deploy.getParams());
        adRequest.setAdType(8);
        adRequest.setOurBlockId(owner.getMediaBlockId());
        platform.setRequest(adRequest);
        platform.setContext(deploy.getContext());
    }

    @Override
    public String getPlatformListString() {
        return FeedAdFactory.getInstance().getPlatformList();
    }

    @Override
    protected void receiveEventFromParent(FeedDeploy proxy, Result params) {
        // Code 1500 becomes a load failure on the caller's listener, while 2002 is only logged.
        switch (params.getCode()) {
            case 2002:
                LogUtil.d(TAG, "receiveEventFromParent: should not into this branch");
                break;
            case 1500:
                proxy.getListener().onLoadFailed(params.getCode(), params.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStandBy(FeedDeploy proxy, String blockId, PlatformOwner owner, BaseFeedAdAdapter platform) {
        List<MGFeedData> feedDatas = null;
        // Get and remove happen in one locked block, so each loaded list is handed out at most
        // once. If nothing was stored for the platform, feedDatas stays null.
        synchronized (mLockForModifyData) {
            feedDatas = curDatas.get(owner.getPlatform());
            curDatas.remove(owner.getPlatform());
        }
        // The owner is consumed before the caller sees the ads.
        consumed(owner.getUniqueKey());
        proxy.getListener().onLoaded(feedDatas);
    }


    @Override
    protected void onShow(FeedDeploy proxy, String blockId, PlatformOwner owner, BaseFeedAdAdapter platform) {

    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String blockId) {
        // Calls standBy for the registered deploy and returns true whether or not a deploy was
        // found.
        FeedDeploy proxy = mDirecter.getDeploy(blockId);
        if (proxy != null) {
            standBy(proxy, blockId);
        } else {
            LogUtil.d(TAG, "isCallLoadSuccessFromChild: didn't run in here");
        }
        return true;
    }

    @Override
    public void onRelease(String blockId, PlatformOwner entity) {
    }

    @Override
    public void dispatchEvent(AdEvent event) {
        BasicPlatform inner = event.getPlatform();
        switch (event.getWhat()) {
            case 4097:
                Log.d(TAG, "preload failed: " + inner.getUniqueId());
                preloadFail(inner.getUniqueId());
                break;
            case 2:
                Log.d(TAG, "onAdLoaded:  " + inner.getUniqueId());
                List<MGFeedData> currentDatas;
                try {
                    // The unchecked cast and wrapping are guarded together. Any exception counts
                    // as a load failure and returns before anything is stored or seated.
                    currentDatas = proxyThere((List<MGFeedData>) event.getParams(), inner);
                } catch (Exception e) {
                    LogUtil.d(TAG, "unknown error " + e.getMessage());
                    loadFail(inner.getUniqueId());
                    return;
                }
                synchronized (mLockForModifyData) {
                    // put replaces any list already stored for this platform.
                    curDatas.put(inner, currentDatas);
                }
                sitDown(inner.getMediaBlockId(), inner.getUniqueId());
                break;
            case 4098:
                Log.d(TAG, "load failed: " + inner.getUniqueId());
                loadFail(inner.getUniqueId());
                break;
            case 8:
                Log.d(TAG, "onAdClicked(): " + inner.getUniqueId());
                // The event params must be the same underlying ad object used as the key in
                // registerView, or the lookup finds nothing and the click is dropped.
                InnerListener proxy = listenerMap.get(event.getParams());
                if (proxy != null) {
                    proxy.onAdClicked();
                }
                break;
            case 4:
                Log.d(TAG, "onAdShow(): " + inner.getUniqueId());
                // Show events use the same lookup, so a missing entry means the caller's onShow
                // never fires.
                proxy = listenerMap.get(event.getParams());
                if (proxy != null) {
                    proxy.onAdShow();
                }
                break;
            case 4099:
                Log.d(TAG, "show error: " + inner.getUniqueId());
                // The failure is recorded as a show failure first; the existing note covers the
                // load failure that follows.
                showFailed(inner.getUniqueId());
                // 展示失败后同样按加载失败处理
                Log.d(TAG, "load failed: " + inner.getUniqueId());
                loadFail(inner.getUniqueId());
                break;
            default:
                break;
        }
    }

    private List<MGFeedData> proxyThere(List<MGFeedData> datas, BasicPlatform platform) {
        // A null input yields an empty list rather than null. For example, three loaded ads
        // produce three proxies in the same order, each tied to the same platform.
        List<MGFeedData> proxyResult = new ArrayList<>();
        if (datas == null) {
            return proxyResult;
        }
        for (MGFeedData feedAd : datas) {
            ValretixFeedAdProxy proxy = new ValretixFeedAdProxy(feedAd, platform);
            proxyResult.add(proxy);
        }
        return proxyResult;
    }

    @Override
    protected int getAdType() {
        return 8;
    }


    @Override
    public int upperLevelLoadSize() {
        // Up to two platforms load at the upper level and one at the lower.
        return 2;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

    @Override
    public boolean canPass(String blockId) {
        // Returns true for every block id.
        return true;
    }

    /**
     * Passes all data getters straight to the wrapped ad. It intercepts only registerView and
     * release, to keep listenerMap in step and to report the show to the theater.
     */
    private class ValretixFeedAdProxy implements MGFeedData {
        private MGFeedData that;
        private BasicPlatform platform;

        public ValretixFeedAdProxy(MGFeedData that, BasicPlatform platform) {
            this.that = that;
            this.platform = platform;
        }

        @Override
        public String getTitle() {
            return that.getTitle();
        }

        @Override
        public String getDescription() {
            return that.getDescription();
        }

        @Override
        public String getIconUrl() {
            return that.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return that.getImageUrl();
        }

        @Override
        public String getActionText() {
            return that.getActionText();
        }

        @Override
        public double getRating() {
            return that.getRating();
        }

        @Override
        public void registerView(ViewGroup container, ViewGroup clickContainer, List<View> clickViews, List<View> closeViews, MGFeedAd.FeedADInteractCallback callback) {
            // The caller's callback goes into listenerMap and the wrapped ad receives null. As a
            // result, interaction reaches the caller only through dispatchEvent events 4 and 8.
            listenerMap.put(that, new InnerListener(that, callback));
            // Reports the show to the theater using the platform's media block id and unique id,
            // before the view is handed to the wrapped ad.
            onStanByADShow(platform.getMediaBlockId(), platform.getUniqueId());
            that.registerView(container, clickContainer, clickViews, closeViews, null);
        }

        @Override
        public void release() {
            that.release();
            // Removing the entry stops later events for this ad from reaching the caller's
            // callback.
            listenerMap.remove(that);
        }
    }

    /**
     * Pairs one underlying ad with the callback supplied at registerView, and forwards show and
     * click to it.
     */
    private class InnerListener {
        private MGFeedData feedAd;
        private MGFeedAd.FeedADInteractCallback listener;

        public InnerListener(MGFeedData feedAd, MGFeedAd.FeedADInteractCallback listener) {
            this.feedAd = feedAd;
            this.listener = listener;
        }

        public void onAdShow() {
            listener.onShow();
        }

        public void onAdClicked() {
            listener.onClick();
        }
    }
}
