/*
 * Coordinates native ad platforms for NativeDeploy requests. When a platform reports its ads
 * loaded, dispatchEvent wraps each NativeData in a DataProxy and stores the list per platform in
 * curDatas under a lock. onStandBy later removes that list, marks the owner consumed and hands the
 * list to the deploy's onLoaded. Binding a proxy to a view counts as the show and registers the
 * proxy in listenerMap, so show, show-failure and click events from the platform reach the
 * caller's callback. onRelease drops any list a platform still holds.
 */
package com.valretix.core.crew.ad.nativeADV2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.NativeAdFactory;
import com.valretix.openapi.MGNativeAd;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeTheater extends Theater<NativeDeploy, AbstractFixedNativePlatform> {

    /**
     * Each loaded platform's wrapped ads, kept until a stand-by hands them out or the owner is
     * released. A later load from the same platform replaces the earlier list.
     */
    private Map<BasicPlatform, List<NativeData>> curDatas = new HashMap<>();
    private Object mLockForModifyData = new Object();// 保护 curDatas

    /**
     * Keyed by the platform's own NativeData rather than the proxy, so the data object carried in
     * a platform event finds the proxy that forwards to the caller.
     */
    private Map<NativeData, MGNativeAd.NativeAdInteractCallback> listenerMap = new HashMap<>();

    public NativeTheater() {
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

    @Override
    public int upperLevelLoadSize() {
        return 2;
    }

    @Override
    protected int getAdType() {
        return 10;
    }

    @Override
    protected AbstractFixedNativePlatform createPlatformFrom(String ourBlockId, Advertisers info) {
        SupplierBlockInfo blockInfo = new SupplierBlockInfo(info.getThirdPartyName(),
                info.getThirdPartyBlockId(), info.getLimitTime(),
                (float) info.getRate(), "", info.getLevel());
        blockInfo.setAppKey(info.getThirdPartyAppKey());
        blockInfo.setAdsVersion(info.getAdsVersion());
        // 获取内置或第三方广告平台
        return NativeAdFactory.getInstance().obtainAdPlugin(info.getThirdPartyName(), info.getThirdPartyAppKey(),
                info.getThirdPartyAppSecret(), ourBlockId, info.getThirdPartyBlockId(), info.getLevel(), info.getAdsVersion(), info.isPriorConfig(), isShareMethod());
    }

    @Override
    protected void setEnvBeforePreload(AbstractFixedNativePlatform abstractFixedNativePlatform, NativeDeploy deploy, PlatformOwner platformOwner) {
        // The platform needs the requesting activity and the caller's slot before loadAd runs in
        // onPreload.
        abstractFixedNativePlatform.setContext(deploy.getContext());
        abstractFixedNativePlatform.setAdSlot(deploy.getSlot());
    }

    @Override
    protected boolean onPreload(AbstractFixedNativePlatform platform, NativeDeploy deploy, PlatformOwner platformOwner) {
        // The load result arrives later through dispatchEvent, so true is returned as soon as
        // loading starts.
        platform.loadAd();
        return true;
    }

    @Override
    protected void receiveEventFromParent(NativeDeploy deploy, Result result) {
        // Only code 1500 from the parent is passed on, as a load failure to the deploy's callback;
        // other codes are ignored.
        switch (result.getCode()) {
            case 1500:
                if (deploy.getLoaderListener() != null) {
                    deploy.getLoaderListener().onLoadFailed(result.getCode(), result.getMsg());
                }
                break;

        }
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String theaterID) {
        // 原生在平台加载成功时直接通知
        NativeDeploy deploy = mDirecter.getDeploy(theaterID);
        if (deploy != null) {
            standBy(deploy, theaterID);
        }
        return true;
    }

    @Override
    public void dispatchEvent(AdEvent event) {
        // Every event is tied to the platform that raised it; that platform's media block id and
        // unique id select what is updated below.
        BasicPlatform platform = event.getPlatform();
        NativeDeploy deploy = mDirecter.getDeploy(platform.getMediaBlockId());

        switch (event.getWhat()) {
            case 2:// 加载完毕
                LogUtil.i(TAG, "AD platform load success callback, " + platform.getUniqueId());
                synchronized (mLockForModifyData) {
                    // Stored before sitDown so the list is already in place when a stand-by reads
                    // it.
                    curDatas.put(platform, proxy((List<NativeData>) event.getParams(), platform));
                }

                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;
            case 4://被展示
                // The event's params are the platform's NativeData. A callback exists only while
                // that data is bound to a view and not yet released.
                MGNativeAd.NativeAdInteractCallback callback = listenerMap.get(event.getParams());
                if (callback != null) {
                    callback.onShow();
                }
                LogUtil.i(TAG, "AD platform show success, platform is , " + platform.getUniqueId());
                break;

            case 4097: // 预加载失败
                LogUtil.d(TAG, "preload failed: " + platform.getUniqueId() + "  " + event.getBindMessage());
                // Preload failures and normal load failures follow separate theater paths.
                preloadFail(platform.getUniqueId());
                break;
            case 4098: // 正常加载失败
                LogUtil.i(TAG, "AD platform load failed callback, " + platform.getUniqueId() + "  " + event.getBindMessage());
                loadFail(platform.getUniqueId());
                break;
            case 4099: // 展示失败
                LogUtil.d(TAG, "show failed: " + platform.getUniqueId() + "  " + event.getBindMessage());
                MGNativeAd.NativeAdInteractCallback callback0 = listenerMap.get(event.getParams());
                if (callback0 != null) {
                    callback0.onShowFailed(event.getCode(), event.getMsg());
                }
                break;
            case 8: // 点击
                MGNativeAd.NativeAdInteractCallback callback1 = listenerMap.get(event.getParams());
                if (callback1 != null) {
                    callback1.onClick();
                }
                LogUtil.d(TAG, "click: " + platform.getUniqueId());
                break;
            case 16: // 关闭
                LogUtil.d(TAG, "close: " + platform.getUniqueId());
                break;
        }

    }

    /**
     * Wraps each item so that binding and interaction pass through this theater. A null list
     * yields an empty list rather than null; for example, a platform reporting no data gives
     * onLoaded an empty list.
     */
    public List<NativeData> proxy(List<NativeData> nativeDatas, BasicPlatform platform) {
        List<NativeData> proxies = new ArrayList<>();

        if (nativeDatas == null) {
            return proxies;
        }

        for (NativeData data : nativeDatas) {
            proxies.add(new DataProxy(data, platform));
        }
        return proxies;
    }

    /**
     * 包装平台返回的原生数据，并转发交互回调
     */
    private class DataProxy implements NativeData, MGNativeAd.NativeAdInteractCallback {

        /**
         * The wrapped platform data; every getter delegates to it unchanged.
         */
        private NativeData that;
        private BasicPlatform platform;

        /**
         * The caller's callback from bindAdToView. It stays null until then, so interaction events
         * before binding are dropped.
         */
        MGNativeAd.NativeAdInteractCallback mCallback;

        private DataProxy(NativeData nativeData, BasicPlatform platform) {
            that = nativeData;
            this.platform = platform;
        }

        @Override
        public List<String> getImageUrlList() {
            return that.getImageUrlList();
        }

        @Override
        public String getImageUrl() {
            return that.getImageUrl();
        }

        @Override
        public String getIconUrl() {
            return that.getIconUrl();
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
        public String getActionText() {
            return that.getActionText();
        }

        @Override
        public Bitmap getAdLogo() {
            return that.getAdLogo();
        }

        @Override
        public int getAdType() {
            return that.getAdType();
        }

        @Override
        public void bindAdToView(ViewGroup viewGroup, List<View> list, List<View> list1, MGNativeAd.NativeAdInteractCallback callback) {
            // The show is reported to the theater at bind time, before the platform renders
            // anything.
            onStanByADShow(platform.getMediaBlockId(), platform.getUniqueId());
            mCallback = callback;
            // Registered under the raw data so platform events carrying it reach this proxy. The
            // platform receives null as its own callback because interaction is routed through
            // dispatchEvent instead.
            listenerMap.put(that, this);
            that.bindAdToView(viewGroup, list, list1, null);
        }

        @Override
        public void release() {
            // Unregistered first so no later event reaches the caller's callback. A failure in the
            // platform's own release is logged rather than thrown.
            listenerMap.remove(that);

            try {
                that.release();
            } catch (Exception e) {
                LogUtil.e("release data but error appear: " + e.getMessage());
                LogUtil.getStackTrace(e);
            }
        }

        @Override
        public void onShow() {
            if (mCallback != null) {
                mCallback.onShow();
            }
        }

        @Override
        public void onClick() {
            if (mCallback != null) {
                mCallback.onClick();
            }
        }

        @Override
        public void onShowFailed(int i, String s) {
            if (mCallback != null) {
                mCallback.onShowFailed(i, s);
            }
        }
    }

    @Override
    protected void onShow(NativeDeploy deploy, String theaterID, PlatformOwner platformOwner, AbstractFixedNativePlatform platform) {
        // 展现在bindAdToView处介入
    }

    @Override
    protected void onStandBy(NativeDeploy deploy, String theaterID, PlatformOwner platformOwner, AbstractFixedNativePlatform platform) {
        // The list is read and removed in one locked step, so each load is handed out once; a
        // second stand-by for the same platform gets null.
        List<NativeData> nativeData;
        synchronized (mLockForModifyData) {
            nativeData = curDatas.get(platform);
            curDatas.remove(platform);
        }
        consumed(platformOwner.getUniqueKey());
        deploy.getLoaderListener().onLoaded(nativeData);
    }

    @Override
    public void onRelease(String theaterID, PlatformOwner platformOwner) {
        synchronized (mLockForModifyData) {
            // Drops data the platform loaded but nobody took, so a later stand-by cannot pick up
            // ads from a released owner.
            curDatas.remove(platformOwner.getPlatform());
        }

    }

    @Override
    public String getPlatformListString() {
        return NativeAdFactory.getInstance().getPlatformList();
    }

    private static AdSlot createNewSlot(String blockId, AdSlot nativeOption) {
        return new AdSlot.Builder()
                .setBlockId(blockId)
                .setAdCount(nativeOption.getAdCount())
                .build();
    }

}
