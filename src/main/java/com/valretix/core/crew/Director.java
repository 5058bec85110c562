/*
 * Coordinates ad loading for one ad type: one instance per type lives in a shared static map and
 * is built on demand by get(type), pairing a script (which parses the aggregation config) with a
 * theater (which loads, caches and shows ads). A load call either waits for the config, queuing
 * the block id in mLoaderMediaId while only one config request runs at a time, or goes straight to
 * the theater. The config callbacks then load each queued id or fail them all. Deploys receive
 * results either per block id through mDeploys or through a single shared deploy once isShare is
 * on.
 */
package com.valretix.core.crew;

import com.valretix.ValreTixAdSDK;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdBus;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.core.crew.ad.banner.BannerDirector;
import com.valretix.core.crew.ad.feed.FeedDirector;
import com.valretix.core.crew.ad.insertstitial.InterstitialDirector;
import com.valretix.core.crew.ad.nativeAD.OldNativeDirector;
import com.valretix.core.crew.ad.nativeADV2.NativeDirector;
import com.valretix.core.crew.ad.splash.SplashDirector;
import com.valretix.core.crew.ad.template.ExpressDirector;
import com.valretix.core.crew.ad.video.VideoDirector;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.report.BaseReportBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导演，负责记录该广告样式的脚本和剧场，AD的缓存机制就在这里面运用
 */
public abstract class Director implements IDirect, ADAssistant.ConfigCallback {
    /**
     * log 调试用的 Tag
     */
    private String TAG = "ValretixAds_Director";
    /**
     * Static tag for the static factory, which has no instance TAG to use.
     */
    private static String STAG = "Director";

    /**
     * 该广告样式的剧本
     */
    protected IScript mScript;

    /**
     * 该广告样式的剧场
     */
    protected ITheater mTheater;

    /**
     * 该导演对应的蓝图，key值为广告位ID
     */
    protected Map<String, IDeploy> mDeploys = new HashMap<>();
    /**
     * 等待加载的广告位ID
     */
    protected final Set<String> mLoaderMediaId = new HashSet<>();

    /**
     * Guards mLoaderMediaId where load, onGetConfig and notifyAllDeploy change it, so a
     * snapshot-and-clear and the additions around it are not interleaved.
     */
    private final Object mLockForNotify = new Object();
    /**
     * 导演的表，key 定义为该导演对应的AD的样式
     */
    protected final static Map<Integer, Director> mDirector = new ConcurrentHashMap<>();

    /**
     * 创建导演时用到的线程锁
     */
    private final static Object mLockToGetDirector = new Object();

    /**
     * When true, getDeploy, getAllDeploy and destroyDeploy use mShareDeploy for every block id
     * instead of mDeploys; setShareDeploy turns it on and setDeploy turns it off.
     */
    private volatile boolean isShare = false;
    protected IDeploy mShareDeploy;

    private ADAssistant mADSsistant = new ADAssistant();
    /**
     * True while an aggregation config request is in flight; onGetConfig and onLoadFailed set it
     * back to false, so at most one request runs per director.
     */
    private AtomicBoolean mRequestAtomic = new AtomicBoolean(false);

    /**
     * Links the theater to the same script and to this director before any load can run, and
     * reports event "15" with an empty block id.
     */
    protected Director(IScript script, ITheater theater) {
        mScript = script;
        mTheater = theater;
        mTheater.setScript(script);
        mTheater.setDirector(this);
        TAG = "ValretixAds_" + getClass().getSimpleName();
        report("15");
    }

    @Override
    public boolean isReady(String mediaBlockId) {
        if (!ValreTixAdSDK.isSdkReady()) {
            LogUtil.e(TAG, "ValretixAds is not initallaized");
            return false;
        }
        // Until the script holds a usable config nothing is treated as ready, even if the theater
        // still has something cached.
        if (mScript.isNeedRefresh()) {
            return false;
        }
        return mTheater.isReady(mediaBlockId);
    }

    @Override
    public void show(IDeploy deploy, String mediaBlockId) {
        mTheater.show(deploy, mediaBlockId);
    }

    @Override
    public void standBy(IDeploy deploy, String mediaBlockId) {
        mTheater.standBy(deploy, mediaBlockId);
    }

    @Override
    public void load(String mediaBlockId) {
        LogUtil.d(TAG, mediaBlockId + " want to request ad");
        AdBus.getInstance().postFloatInfo(mediaBlockId, mScript.getADType(), "媒体发出请求\n");
        report("62", mediaBlockId);
        // Config not yet available: queue the id so the config callback can load it or report
        // failure to its deploy.
        if (mScript.isNeedRefresh()) {
            // 说明需要请求聚合接口
            synchronized (mLockForNotify) {
                mLoaderMediaId.add(mediaBlockId);
            }

            // Only the caller that flips the flag from false to true sends the request; the rest
            // just leave their id queued.
            if (mRequestAtomic.compareAndSet(false, true)) {
                // The config may have arrived between the first check and the flag change; then
                // the flag is released and no request is sent, while the id stays in
                // mLoaderMediaId.
                if (!mScript.isNeedRefresh()) {
                    // double Check
                    mRequestAtomic.set(false);
                    return;
                }
                mADSsistant.sycAggregationConfig(2, mScript.getADType(), ClientProperties.sAppKey
                        , mediaBlockId, mTheater.getPlatformListString(), mScript, this);
                report("01", mediaBlockId);
            } else {
                boolean isOk = mRequestAtomic.get();
            }

        } else {
            // 配置已可用，无需获取配置就可加载广告
            if (mScript.getADSpaceInfo().size() == 0) {
                // 说明没有可用的广告位
                Result result = new Result().setOK(false).setCode(1500).setMsg("No available platform. use developer method to get more msg");
                synchronized (mLockForNotify) {
                    mLoaderMediaId.add(mediaBlockId);
                }
                notifyAllDeploy(100, result);
                return;
            }
            Result result = new Result().setOK(true);
            // With one shared deploy serving every block, the result carries the block id so the
            // receiver can tell which block it is for.
            if (isShare) {
                result.setBlockID(mediaBlockId);
            }
            if (mTheater.isReady(mediaBlockId)) {
                // 说明缓存可用，直接返回广告给上层
                report("63", mediaBlockId);
                IDeploy deploy = getDeploy(mediaBlockId);
                if (deploy != null) {
                    deploy.onReceiveEvent(103, result);
                }
            } else {
                // The id is loaded directly here rather than through the config callback, so it
                // must not stay queued and receive a later queued-id event.
                synchronized (mLockForNotify) {
                    mLoaderMediaId.remove(mediaBlockId);
                }
                mTheater.load(mediaBlockId);
            }
        }
    }

    @Override
    public void setShareDeploy(IDeploy deploy) {
        if (deploy != null) {
            this.mShareDeploy = deploy;
            isShare = true;
        }
    }

    @Override
    public void setDeploy(String mediaBlockId, IDeploy deploy) {
        if (deploy != null) {
            mDeploys.put(mediaBlockId, deploy);
            isShare = false;
        }
    }

    @Override
    public <D extends Deploy> D getDeploy(String mediaBlockId) {
        // In share mode the block id is ignored and the shared deploy is returned; the unchecked
        // cast leaves the caller to pick the right Deploy subtype.
        IDeploy deploy = isShare ? mShareDeploy : mDeploys.get(mediaBlockId);
        if (deploy == null) {
            return null;
        }
        return (D) deploy;
    }

    @Override
    public Set<String> getLoadMediaIdForShare() {
        // Returns the live pending set, not a copy, so changes made by the caller affect the queue
        // used by load and the callbacks.
        return mLoaderMediaId;
    }

    @Override
    public void clearMediaIdForShare() {
        mLoaderMediaId.clear();
    }

    @Override
    public List<IDeploy> getAllDeploy() {
        List<IDeploy> list = new ArrayList<>();
        if (isShare) {
            list.add(mShareDeploy);
        } else {
            list.addAll(mDeploys.values());
        }
        return list;
    }

    /**
     * Double-checked creation: the lock-free read serves the common case, and the second read
     * under the lock stops two threads from building two directors for the same type.
     */
    public static Director get(int type) {
        Director director = mDirector.get(type);
        if (director != null) {
            return director;
        }

        synchronized (mLockToGetDirector) {
            director = mDirector.get(type);
            if (director != null) {
                return director;
            }

            director = createdDirector(type);
            if (director == null) {
                LogUtil.d(STAG, "unable to create Director for AD , the AD type is " + type);
                throw new IllegalArgumentException("There have not director can deal with this AD type, AD type is" + type);
            }
            mDirector.put(type, director);
            return director;
        }
    }


    /**
     * Maps the type number to its director subclass, for example 4 builds SplashDirector; any
     * other number yields null, which get turns into an IllegalArgumentException.
     */
    private static Director createdDirector(int type) {
        Director director;
        switch (type) {
            case 4:
                director = new SplashDirector();
                break;
            case 2:
                director = new InterstitialDirector();
                break;
            case 1:
                director = new VideoDirector();
                break;
            case 5:
                director = new OldNativeDirector();
                break;
            case 8:
                director = new FeedDirector();
                break;
            case 7:
                director = new BannerDirector();
                break;
            case 11:
                director = new ExpressDirector();
                break;
            case 10:
                director = new NativeDirector();
                break;
            default:
                director = null;
                break;
        }
        return director;
    }

    public void report(String result) {
        report(result, "");
    }

    /**
     * Each report carries this director's ad type and the given block id, which is empty for the
     * one-argument form.
     */
    public void report(String result, String blockId) {
        BaseReportBean bean = new BaseReportBean(result, mScript.getADType());
        bean.setOurBlockId(blockId);
        ReportStation.getInstance().report(bean);
    }

    @Override
    public void onGetConfig(Result result) {
        LogUtil.i(TAG, String.format("[ADType=%d] Platform config load success!", mScript.getADType()));
        // The incoming result is replaced, so only the theater's platform check below decides
        // success.
        result = new Result().setOK(true);
        report("02");
        if (!mTheater.genericPlatform()) {
            // 说明征召集合出来时没有一个平台可用
            result.setOK(false).setCode(1500).setMsg("No available platform. use developer method to get more msg");
            notifyAllDeploy(100, result);
            mRequestAtomic.set(false);
            return;
        } else {
            // 说明征召集合出来时存在可用平台
            notifyAllDeploy(101, result);
            // Snapshot and clear the queue and release the request flag in one locked step, then
            // load outside the lock; a load arriving afterwards sees the config as ready and goes
            // to the theater itself.
            List<String> copy;
            synchronized (mLockForNotify) {
                copy = new ArrayList<>(mLoaderMediaId);
                mLoaderMediaId.clear();
                mRequestAtomic.set(false);
            }
            for (String mediaBlockId : copy) {
                mTheater.load(mediaBlockId);
            }
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        AdBus.getInstance().postSimplyInfoToStation(null , 8198 , getScript().getADType() , AdData.getAdTypeName(getScript().getADType())+"获取配置失败\n 错误码="+code+", 错误信息="+msg);
        LogUtil.w(TAG, String.format("[ADType=%d] Platform config load failed!", mScript.getADType()));
        notifyAllDeploy(100, new Result().setOK(false).setCode(code).setMsg(msg));
        mRequestAtomic.set(false);
    }

    private void notifyAllDeploy(int event, Result result) {
        // Only events 100 and 103 are dispatched; any other event number passes through without
        // reaching a deploy.
        if (event == 100 || event == 103) {
            // 这是一个可能接收多个广告位的回调
            LogUtil.d(TAG, "receive event status is multiy, event is " + event);
            synchronized (mLockForNotify) {
                if (mLoaderMediaId.size() == 0 && mDeploys.size() == 0) {
                    return;
                }
                result = beforeDispatchEvent(event, result);
                List<String> copy = new ArrayList<>(mLoaderMediaId);
                for (String mediaBlockId : copy) {
                    // Only queued ids with a per-id deploy receive the event, and the queue is
                    // cleared afterwards, so each queued id is notified at most once.
                    if (mDeploys.containsKey(mediaBlockId)) {
                        mDeploys.get(mediaBlockId).onReceiveEvent(event, result);
                    }
                }
                mLoaderMediaId.clear();
            }
        }
    }

    /**
     * Hook for subclasses to replace or adjust the result before it reaches deploys; by default it
     * is passed through unchanged.
     */
    protected Result beforeDispatchEvent(int event, Result result) {
        return result;
    }

    @Override
    public void destroyDeploy(IDeploy deploy, String mediaId) {
        // In share mode the shared deploy is dropped whatever the id; either way the theater
        // releases that block id.
        if (isShare) {
            mShareDeploy = null;
        } else {
            mDeploys.remove(mediaId);
        }
        mTheater.releaseMediaBlockId(mediaId);
    }

    @Override
    public void destroyDeploy(IDeploy deploy, Collection<String> mediaIds) {
        // A null or empty collection does nothing; otherwise each id goes through the single-id
        // overload.
        if (mediaIds == null || mediaIds.size() == 0)
            return;
        for (String mediaBlockId : mediaIds) {
            destroyDeploy(deploy, mediaBlockId);
        }
    }

    public abstract void callFail(int errorCode, String msg);

    @Override
    public IScript getScript() {
        return mScript;
    }

    @Override
    public ITheater getTheater() {
        return mTheater;
    }
}
