/*
 * ExpressFactory builds the express adapters, and each one loads as soon as its context and slot
 * are set. dispatchEvent handles load success (event 2) by wrapping each raw ad in a DataProxy,
 * parking the list in curDatas and calling sitDown. isCallLoadSuccessFromChild then calls standBy
 * right away, and onStandBy takes the list out and passes it to the deploy's listener. DataProxy
 * and dispatchEvent share listenerMap, so later interaction events reach the callback the app set
 * on the wrapped ad. Each of the two maps is locked on itself wherever it is read or written.
 */
package com.valretix.core.crew.ad.template;

import android.view.View;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.ExpressFactory;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Express (template) ads (type 11). Loaded ads are handed to the app at once, wrapped so that the
 * interaction callback the app sets receives the platform's show, click, close and show-failure
 * events, which carry the platform's own ad object.
 */
public class ExpressTheater extends Theater<ExpressDeploy, AbstractExpressNativePlatform> {

    /**
     * Wrapped ads per platform, from load success until stand-by hands them to the app.
     */
    private final Map<BasicPlatform, List<ExpressNativeAdData>> curDatas = new HashMap<>();
    /**
     * Keyed by the platform's own ad object.
     */
    private final Map<Object, MGExpressAd.ExpressAdInteractCallback> listenerMap = new HashMap<>();

    @Override
    protected int getAdType() {
        return 11;
    }

    @Override
    public String getPlatformListString() {
        // The factory returns its registered platform keys, sorted and joined with commas.
        return ExpressFactory.getInstance().getPlatformList();
    }

    @Override
    protected AbstractExpressNativePlatform createPlatformFrom(String ourBlockId, Advertisers info) {
        // obtainAdPlugin returns null when the name has no registered adapter class or the adapter
        // cannot be built.
        return ExpressFactory.getInstance().obtainAdPlugin(info.getThirdPartyName(), info.getThirdPartyAppKey(),
                info.getThirdPartyAppSecret(), ourBlockId, info.getThirdPartyBlockId(), info.getLevel(),
                info.getAdsVersion(), info.isPriorConfig(), isShareMethod());
    }

    @Override
    protected void setEnvBeforePreload(AbstractExpressNativePlatform platform, ExpressDeploy deploy, PlatformOwner owner) {
        // Copies the request's context and ad slot from the deploy onto the platform.
        platform.setContext(deploy.getContext());
        platform.setAdSlot(deploy.getSlot());
    }

    @Override
    protected boolean onPreload(AbstractExpressNativePlatform platform, ExpressDeploy deploy, PlatformOwner owner) {
        // loadAd's outcome is not read here; dispatchEvent handles load results in cases 2, 4097
        // and 4098.
        platform.loadAd();
        return true;
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaId) {
        // Calls standBy at once when the deploy is found; if there is no deploy for the media id,
        // nothing is stood by, yet true is still returned.
        ExpressDeploy deploy = mDirecter.getDeploy(mediaId);
        if (deploy != null) {
            standBy(deploy, mediaId);
        }
        return true;
    }

    @Override
    protected void receiveEventFromParent(ExpressDeploy deploy, Result result) {
        // Only code 1500 reaches the app's listener as a load failure; other codes, and deploys
        // with no listener, are dropped.
        if (result.getCode() == 1500 && deploy.getListener() != null) {
            deploy.getListener().onLoadFailed(result.getCode(), result.getMsg());
        }
    }

    @Override
    protected void onShow(ExpressDeploy deploy, String blockId, PlatformOwner owner, AbstractExpressNativePlatform platform) {
    }

    @Override
    protected void onStandBy(ExpressDeploy deploy, String blockId, PlatformOwner owner, AbstractExpressNativePlatform platform) {
        List<ExpressNativeAdData> datas;
        synchronized (curDatas) {
            // remove rather than get, so each loaded list goes to the app once; a second stand-by
            // for the same platform passes null to onLoaded.
            datas = curDatas.remove(platform);
        }
        consumed(owner.getUniqueKey());
        if (deploy.getListener() != null) {
            deploy.getListener().onLoaded(datas);
        }
    }

    @Override
    public void onRelease(String blockId, PlatformOwner owner) {
        synchronized (curDatas) {
            // Drops any wrapped ads of this owner's platform that were never handed to the app.
            curDatas.remove(owner.getPlatform());
        }
    }

    @Override
    public int upperLevelLoadSize() {
        // PlatformPool.continueToLoad lets at most this many prior owners load at once.
        return 2;
    }

    @Override
    public int lowerLevelLoadSize() {
        // PlatformPool.continueToLoad lets at most this many normal owners load at once, and only
        // when no prior owner is left.
        return 1;
    }

    @Override
    public void dispatchEvent(AdEvent event) {
        BasicPlatform platform = event.getPlatform();
        MGExpressAd.ExpressAdInteractCallback callback;
        synchronized (listenerMap) {
            // Interaction events carry the platform's raw ad object as params, which is the key
            // DataProxy registers under; for event 2 the params are the loaded list, so this
            // lookup finds nothing.
            callback = event.getParams() == null ? null : listenerMap.get(event.getParams());
        }
        switch (event.getWhat()) {
            case 2:
                List<ExpressNativeAdData> proxies = new ArrayList<>();
                // Params that are not a List leave an empty list, which is still stored and
                // seated.
                if (event.getParams() instanceof List) {
                    for (Object data : (List<?>) event.getParams()) {
                        proxies.add(new DataProxy((ExpressNativeAdData) data));
                    }
                }
                synchronized (curDatas) {
                    // A new load from the same platform replaces any list that has not yet been
                    // handed over.
                    curDatas.put(platform, proxies);
                }
                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;
            case 4097:
                preloadFail(platform.getUniqueId());
                break;
            case 4098:
                loadFail(platform.getUniqueId());
                break;
            case 4099:
                // Interaction events reach the app only while a callback is registered, meaning it
                // was set through a DataProxy and the ad has not been destroyed since.
                if (callback != null) {
                    callback.onShowFailed(event.getCode(), event.getMsg());
                }
                break;
            case 4:
                if (callback != null) {
                    callback.onShow();
                }
                break;
            case 8:
                if (callback != null) {
                    callback.onClick();
                }
                break;
            case 16:
                if (callback != null) {
                    callback.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers the app's interaction callback under the wrapped ad until it is destroyed.
     */
    private class DataProxy implements ExpressNativeAdData {
        /**
         * The raw ad; it also serves as the listenerMap key, matching the params of interaction
         * events.
         */
        private final ExpressNativeAdData that;

        private DataProxy(ExpressNativeAdData data) {
            that = data;
        }

        @Override
        public View getExpressNativeAdView() {
            return that.getExpressNativeAdView();
        }

        @Override
        public void render() {
            that.render();
        }

        @Override
        public void destroy() {
            synchronized (listenerMap) {
                // Unregistered before the raw ad is destroyed, so events that arrive afterwards
                // find no callback.
                listenerMap.remove(that);
            }
            that.destroy();
        }

        @Override
        public int getAdPatternType() {
            return that.getAdPatternType();
        }

        @Override
        public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback) {
            synchronized (listenerMap) {
                // Registered under the raw ad so dispatchEvent can find it, then also set on the
                // raw ad itself.
                listenerMap.put(that, callback);
            }
            that.setNativeAdInteractionListener(callback);
        }
    }
}
