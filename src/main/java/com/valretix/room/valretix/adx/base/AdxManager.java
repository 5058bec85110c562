package com.valretix.room.valretix.adx.base;

import android.content.Context;

import com.valretix.room.valretix.adx.manager.AdxVideoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Adx的管理类，负责加载指定广告的流程控制
 */
public abstract class AdxManager<
        Media extends AdxMedia,
        ContextForShow extends Context,
        ParamsForShow> {
    protected String TAG = "";

    protected String mAppKey = "";

    /**
     * One Media per block id is kept and reused by later loads, so its queued and cached plans
     * carry over between load calls.
     */
    protected Map<String, Media> mMedias = new HashMap<>();
    protected Map<String, AdxEventListener> mEventListeners = new HashMap<>();
    private WeakReference<ContextForShow> mContextForShow;

    private static Map<Integer, AdxManager> sAllManager = new HashMap<>();

    protected AdxManager(String appKey) {
        this.TAG = "ValretixAds_" + this.getClass().getSimpleName();
        mAppKey = appKey;
        init();
    }

    protected void init() {
        // do nothing for default
    }

    /**
     * 加载广告
     *
     * @param mediaBlockId 广告位id
     */
    public void load(final String mediaBlockId) {
        Media media = mMedias.get(mediaBlockId);
        if (media == null) {
            synchronized (this) {
                // Read again under the lock, so a Media stored by another thread after the first
                // read is reused rather than replaced.
                media = mMedias.get(mediaBlockId);
                if (media == null) {
                    media = newMedia(mediaBlockId);
                    mMedias.put(mediaBlockId, media);
                }
            }

        }

        // Load results are routed to onLoad or onLoadFailed together with this block id, so
        // subclasses know which ad slot finished.
        media.load(new AdxMedia.LoadListener() {
            @Override
            public void onSuccess() {
                onLoad(mediaBlockId);
            }

            @Override
            public void onFailed(int error, String msg) {
                onLoadFailed(mediaBlockId, error, msg);
            }
        });
    }

    /**
     * 显示广告
     *
     * @param mediaBlockId 广告位id
     * @param context      context
     */
    public void show(String mediaBlockId, ContextForShow context) {
        // Shows the ad with null params.
        show(mediaBlockId, context, null);
    }

    /**
     * 显示回调
     *
     * @param mediaBlockId 广告位id
     * @param listener     监听
     */
    public void setEventListener(String mediaBlockId, AdxEventListener listener) {
        // Keeps one listener per block id. Setting a new one replaces the old one.
        mEventListeners.put(mediaBlockId, listener);
    }

    /**
     * load成功之后的回调
     */
    protected abstract void onLoad(String mediaBlockId);

    /**
     * load失败之后的回调
     *
     * @param mediaBlockId 广告位id
     * @param code         错误码
     * @param msg          错误信息
     */
    protected abstract void onLoadFailed(String mediaBlockId, int code, String msg);

    /**
     * show广告
     *
     * @param mediaBlockId 广告位id
     * @param context      context
     * @param params       对应于不同类型的广告各自的一些扩展参数
     */
    protected abstract void show(String mediaBlockId, ContextForShow context, ParamsForShow params);

    /**
     * 实例化对应的Media
     *
     * @param mediaBlockId 广告位
     * @return Media
     */
    protected abstract Media newMedia(String mediaBlockId);

    /**
     * 创建管理类
     *
     * @param adType 广告类型
     * @param appKey APP KEY
     * @return 管理类，不支持的类型返回null
     */
    private static AdxManager createManager(int adType, String appKey) {
        AdxManager adxBaseManager = null;
        // Only type 1 (video) creates a manager, and any other type gives null. A new ad type
        // needs a case here plus an accessor below.
        switch (adType) {
            case 1:
                adxBaseManager = new AdxVideoManager(appKey);
                break;
        }

        return adxBaseManager;
    }

    /**
     * 获取子管理类
     *
     * @param adType 广告类型
     * @param appKey APP KEY
     * @return 管理类
     */
    private static AdxManager getChildManager(int adType, String appKey) {
        // The first caller's appKey fixes the manager for its type, and later appKeys are ignored.
        // A null result for an unsupported type is cached too, so creation is not tried again.
        synchronized (sAllManager) {
            if (!sAllManager.containsKey(adType)) {
                sAllManager.put(adType, createManager(adType, appKey));
            }
        }


        return sAllManager.get(adType);
    }


    /////////////// 各种AdxManager ////////////////
    // 需要新增广告类型的时候要手动添加

    /**
     * 视频广告管理类
     *
     * @param appKey APP KEY
     * @return 视频广告管理类
     */
    public static AdxVideoManager getVideoManager(String appKey) {
        // This cast holds because createManager maps type 1 only to AdxVideoManager.
        return (AdxVideoManager) getChildManager(1, appKey);
    }
}
