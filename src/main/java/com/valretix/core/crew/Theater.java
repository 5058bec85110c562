/*
 * Runs the shared lifecycle of one ad type: building third-party platform owners from the script's
 * space config, loading them through PlatformPool, and routing outcomes back to the deploy objects
 * that the director returns per block id. genericPlatform must run once the script is set and
 * before load or show can find anything in the pool. load records the requesting block id in
 * mLoadingMonitor and asks the pool to load. Pool state callbacks reach preload and then
 * monitorLoadingOnEnd, which removes ids from that set and sends success or failure events. show
 * and standBy check display limits, take a cached owner from the pool and hand it to the subclass.
 * In share mode every media id maps to one pool key and one working id.
 */
package com.valretix.core.crew;

import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdBus;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.bus.AdEventDispatcher;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.core.crew.bean.ADSpaceInfo;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.state.PlatformUnloadState;
import com.valretix.core.crew.strategy.IOptionStrategy;
import com.valretix.core.crew.strategy.PriorityStrategy;
import com.valretix.core.crew.strategy.RandomStratery;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.core.report.BaseReportBean;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.platform.base.BasicPlatform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 广告超类，
 * 该类涵盖了一段广告流程的通用操作，
 * 统一了广告事件的调用（到下层、到上层或者广播）
 */
public abstract class Theater<D extends Deploy, Platform extends BasicPlatform> implements ITheater, AdEventDispatcher {

    /**
     * Prefixed with the concrete subclass name by the constructor, so log lines name the ad type
     * in use.
     */
    protected String TAG = "";
    /**
     * share method mark id
     */
    protected static String mShareMethodMarkID = "shareMethodMarkID";
    /**
     * Static, so one strategy instance is shared by every Theater of every ad type.
     */
    protected final static PriorityStrategy mPriorityStrategy = new PriorityStrategy();
    /**
     * Also static and shared; getOptionStrategy returns this instance unless a subclass overrides
     * it.
     */
    protected final static RandomStratery mRandomStrategy = new RandomStratery();
    protected ADAssistant mADsisstant = new ADAssistant();
    /**
     * Maps block ids to their deploys; load, preload, monitorLoadingOnEnd and onStanByADShow all
     * look deploys up through it and may get null.
     */
    protected IDirect mDirecter;
    /**
     * 是否已经生成过广告源
     */
    private volatile boolean alreadyGenerate = false;
    /**
     * 当前正在加载的资源位
     */
    private Set<String> mLoadingMonitor = new HashSet<>();
    /**
     * share method current use ID
     */
    protected volatile String mCurUsingID = "";
    /**
     * 共享的时候，作为备用的Deploy。
     */
    protected D mLastDeployForShare = null;
    /**
     * Source of the space config, the accepted block id set and the ad type; setScript never
     * clears it, so most methods assume it is non-null once set.
     */
    protected IScript mScript;
    /**
     * Non-null only while genericPlatform runs; generatePlatformInternal appends each created
     * platform only when this is non-null.
     */
    private StringBuilder mPlatformConfigBuilder = null;
    /**
     * Per-instance generator used only by diceForShow.
     */
    private Random mRandom = new Random();

    public Theater() {
        // getClass() gives the runtime subclass, so each concrete theater gets its own tag.
        TAG = "ValretixAds_" + getClass().getSimpleName();
        // 注册到事件总线
        AdBus.getInstance().register(getAdType(), this);
    }

    @Override
    public void setScript(IScript script) {
        if (script != null) {
            // A null script is ignored, so an earlier script stays in place.
            mScript = script;
        }
    }

    @Override
    public void setDirector(IDirect direct) {
        // Stored without a null check, yet load and preload call it directly, so it must be set
        // before either runs.
        this.mDirecter = direct;
    }

    /**
     * 根据配置文件生成广告源，只生成一次，之后的调用直接返回 false。
     */
    @Override
    public boolean genericPlatform() {

        // Without a script or space map nothing can be built; alreadyGenerate stays false, so a
        // later call can still succeed.
        if (mScript == null || mScript.getADSpaceInfo() == null) {
            LogUtil.d(TAG, "try to generate third part platform, buf config is null");
            return false;
        }

        // Stops a second pass from adding duplicate owners to the pool.
        if (alreadyGenerate) {
            LogUtil.d(TAG, "already generate third part platform");
            return false;
        }

        LogUtil.d(TAG, "start to generate third part platform");

        mPlatformConfigBuilder = new StringBuilder();
        mPlatformConfigBuilder.append("\n\n" + AdData.getAdTypeName(getAdType()) + "配置如下：\n");

        Set<String> keyMap = mScript.getADSpaceInfo().keySet();
        // In share mode all media ids are listed once at the top because their platforms share one
        // pool key; otherwise each media gets its own header inside the loop.
        if (isShareMethod()) {
            Iterator<String> keyIterator = keyMap.iterator();
            while (keyIterator.hasNext()) {
                String mediaId = keyIterator.next();
                mPlatformConfigBuilder.append("媒体" + mediaId + "\n");
            }

            mPlatformConfigBuilder.append("   生成的广告商如下---:\n");
        }


        int priPlatformSize, normalSize;
        int currentAvailableSize = 0;
        // generate ad platform, every size platform add to unload part

        Iterator<String> keyIterator = keyMap.iterator();
        // Priority and normal advertisers of each media are generated separately and summed; for
        // example two media with 1+2 and 0+3 created platforms give a total of 6.
        while (keyIterator.hasNext()) {
            String mediaId = keyIterator.next();
            ADSpaceInfo curSpaceInfo = mScript.getADSpaceInfo().get(mediaId);

            if (!isShareMethod()) {
                mPlatformConfigBuilder.append("媒体" + mediaId + "：\n");
            }
            priPlatformSize = generatePlatformInternal(curSpaceInfo.getPriorityAdvertisers(), mediaId, curSpaceInfo.getShowLimitNumber());
            normalSize = generatePlatformInternal(curSpaceInfo.getNormalAdvertisers(), mediaId, curSpaceInfo.getShowLimitNumber());
            currentAvailableSize +=  priPlatformSize + normalSize;
        }

        LogUtil.d(TAG, "generate third part platform Finished, unload platform size " + currentAvailableSize);
        // 如果一个也没有生成，就不再进行任何流程
        if (currentAvailableSize == 0) {
            Log.e("tag_valretix", "No available platform, wrong channel ID be used or all ad platform params has wrong.");
            return false;
        } else {
            alreadyGenerate = true;
            mPlatformConfigBuilder.append("\n");
            // The assembled config summary goes to the bus as info code 8198, after which the
            // builder is dropped so later generation calls stop appending.
            AdBus.getInstance().postSimplyInfoToStation(null, 8198, getAdType(), mPlatformConfigBuilder.toString());
            mPlatformConfigBuilder = null;
            return true;
        }
    }

    /**
     * 加载资源接口：
     * 先校验资源位和广告源状态，若缓存池中已有广告则直接回调加载成功，
     * 否则将资源位加入正在加载的集合中，再去请求广告源。
     *
     * @param blockId
     */
    @Override
    public void load(final String blockId) {

        LogUtil.e(TAG, "load media : " + blockId);

        // Ids absent from the set returned by getInvalidMediaBlockId are refused with code 4006
        // through event 106 before any pool access.
        if (!mScript.getInvalidMediaBlockId().contains(blockId)) {
            LogUtil.d(TAG, "invalid block id : " + blockId);
            Result result = new Result()
                    .setCode(4006)
                    .setMsg("the block id is invalid , please check the block id. ")
                    .setBlockID(blockId);
            IDeploy deploy = mDirecter.getDeploy(blockId);
            if (deploy != null) {
                deploy.onReceiveEvent(106, result);
            }
            return;
        }

        // Under the pool key for this id (the share mark in share mode); no entry means nothing
        // was generated or nothing remains usable, reported as 1001.
        if (!PlatformPool.getInstance(getAdType()).contains(getRealMediaBlockIdOnPool(blockId))) {
            LogUtil.d(TAG, "load: loaded too mach, retry later");
            Result result = new Result()
                    .setCode(1001)
                    .setMsg("all the account to show ad already out of limit, or config error. ")
                    .setBlockID(blockId);
            IDeploy deploy = mDirecter.getDeploy(blockId);
            if (deploy != null) {
                deploy.onReceiveEvent(106, result);
            }

            return;
        }

        // When the pool reports every owner for this key as blocking, the request is refused with
        // 4007 instead of starting another load.
        if (PlatformPool.getInstance(getAdType()).allBlocking(getRealMediaBlockIdOnPool(blockId))) {
            LogUtil.d(TAG, "load: loaded too mach, retry later");
            Result result = new Result()
                    .setCode(4007)
                    .setMsg("load failed time too mach, retry later")
                    .setBlockID(blockId);
            IDeploy deploy = mDirecter.getDeploy(blockId);
            if (deploy != null) {
                deploy.onReceiveEvent(106, result);
            }
            return;
        }

        // The cache check and the insert into mLoadingMonitor run under the lock that every other
        // access to the set uses.
        synchronized (mLoadingMonitor) {
            // A cached owner answers the load at once with event 103 and report "63", and the id
            // is not added to the loading set.
            if (PlatformPool.getInstance(getAdType()).hasCachePlatform(getRealMediaBlockIdOnPool(blockId))) {
                LogUtil.d(TAG, "load: has load on cache pool");
                report("63", blockId);
                Deploy deploy = (Deploy) mDirecter.getDeploy(blockId); // 当前上层
                if (deploy != null)
                    deploy.onReceiveEvent(103, new Result());
                return;
            }
            mLoadingMonitor.add(blockId);
        }

        // Runs outside the lock; the result comes back later through preload and
        // monitorLoadingOnEnd.
        requestForMedia(blockId);
    }

    /**
     * 根据广告商配置生成广告源，并放入未加载的平台池
     *
     * @param advertisers      广告商
     * @param mediaBlockId     资源位
     * @param showDurationNums 展示限制
     * @return 生成的广告源个数
     */
    private int generatePlatformInternal(List<Advertisers> advertisers, String mediaBlockId, int showDurationNums) {
        // Builds one owner per advertiser and returns how many were created, which may be fewer
        // than advertisers.size().
        PlatformOwner theaterPlatformOwner;

        List<PlatformOwner> subList = new ArrayList<PlatformOwner>();

        for (Advertisers curAdvertiser : advertisers) {
            // A null platform from the subclass skips that advertiser after a warning and does not
            // count toward the returned size.
            BasicPlatform curPlaftorm = createPlatformFrom(getRealMediaBlockIdOnPool(mediaBlockId), curAdvertiser);
            if (curPlaftorm == null) {
                LogUtil.w(TAG, "genarate third part platform failed, mediaBlockId is" + mediaBlockId + " name is " + curAdvertiser.getThirdPartyName()
                        + "  third part block id is " + curAdvertiser.getThirdPartyBlockId());
                continue;
            }

            // Every new owner starts in the unload state and keeps this theater as its callback
            // target.
            theaterPlatformOwner = new PlatformOwner(new PlatformUnloadState(), this);
            theaterPlatformOwner.setAdvertisers(curAdvertiser);
            // The unique key takes the caller's media id, while the owner's block id below takes
            // the pool key, so in share mode these differ.
            theaterPlatformOwner.setUniqueKey(generatedUniqueKey(curAdvertiser, mediaBlockId));
            theaterPlatformOwner.setPlatform(curPlaftorm);
            theaterPlatformOwner.setAdType(mScript.getADType());
            theaterPlatformOwner.setOutBlockShowLimitNum(showDurationNums);
            theaterPlatformOwner.setOurBlockID(getRealMediaBlockIdOnPool(mediaBlockId));
            // 先收集起来，最后统一放入平台池
            subList.add(theaterPlatformOwner);


            if (mPlatformConfigBuilder != null) {
                mPlatformConfigBuilder.append("         " + theaterPlatformOwner.getPlatform().getLevelName() + "--" + theaterPlatformOwner.getPlatform().getThirdPartyBlockId() + " value is "
                        + theaterPlatformOwner.getAdvertisers().getPriority() + " appKey is " + theaterPlatformOwner.getAdvertisers().getThirdPartyAppKey() + "\n");
            }
            LogUtil.i(TAG, "genarate third part platform " + theaterPlatformOwner.getUniqueKey() + ", and it's priority is " + theaterPlatformOwner.getAdvertisers().getPriority());
        }

        // Owners are collected first and added to the pool's "unload" part in one putAll call; an
        // empty list makes no call.
        if (subList.size() > 0) {
            PlatformPool.getInstance(mScript.getADType()).putAll(subList, "unload");
        }
        return subList.size();
    }


    /**
     * Builds the owner key from the third-party name plus a positive level, so name "X" with level
     * 2 becomes "X2" and level 0 leaves "X".
     */
    protected String generatedUniqueKey(Advertisers addAdvertisers, String blockId) {
        String recordName = addAdvertisers.getThirdPartyName();
        if (addAdvertisers.getLevel() > 0) {
            recordName += addAdvertisers.getLevel();
        }

        // Share mode leaves out our block id, so the same third-party block configured under
        // several media gives one key.
        if (isShareMethod()) {
            return ShowLimitHelper.getKey(addAdvertisers.isPriorConfig(), recordName, addAdvertisers.getThirdPartyBlockId());
        } else {
            return ShowLimitHelper.getKey(addAdvertisers.isPriorConfig(), recordName, blockId, addAdvertisers.getThirdPartyBlockId());
        }
    }


    protected void requestForMedia(String mediaBlockId) {
        // Converts to the pool key first, so in share mode every media id triggers loading of the
        // shared entry.
        PlatformPool.getInstance(mScript.getADType()).loadUnloadPlatform(getRealMediaBlockIdOnPool(mediaBlockId));
    }

    /**
     * 超类中的预加载，流程内容主要如下：
     * - 初始化第三方SDK，成功后设置预加载环境并调用子类的预加载方法；
     * - 初始化失败或初始化参数无效时，通知事件总线并将广告源从平台池移除。
     *
     * @param owner
     */
    public void preload(final PlatformOwner owner) {
        try {
            // Resolves the deploy that supplies the Context for SDK init and preload.
            String tempMediaBlockId = owner.getMediaBlockId();
            Deploy curDeploy = (Deploy) mDirecter.getDeploy(tempMediaBlockId); // 当前上层
            LogUtil.d(TAG, "call theater preload, ourBlockID is " + tempMediaBlockId);
            // In share mode a load may have been asked for by another media id, so any id still in
            // the loading set is tried, then mLastDeployForShare.
            if (curDeploy == null && isShareMethod()) {
                List<String> allLoadingMadiaBlockId;
                synchronized (mLoadingMonitor) {
                    // The set is copied under the lock and read outside it; HashSet iteration
                    // order is unspecified, so the last element is not the last id added.
                    allLoadingMadiaBlockId = new ArrayList<>(mLoadingMonitor);
                }
                if (allLoadingMadiaBlockId.size() > 0) {
                    String lastLoadingBlockId = allLoadingMadiaBlockId.get(allLoadingMadiaBlockId.size() - 1);
                    curDeploy = (D) mDirecter.getDeploy(lastLoadingBlockId);
                }

                if (curDeploy == null)
                    curDeploy = mLastDeployForShare;
            }
            // With no deploy there is no Context, so the owner is left untouched and no event is
            // sent.
            if (null == curDeploy) {
                LogUtil.d(TAG, "只有一种情况会走这里，当共享的广告达到消耗后，并自动去加载，与此同时释放了外部deploy。其他情况就要审视框架！当前 ID 为" + getWorkOurBlockID(owner.getMediaBlockId()));
                return;
            }

            monitorLoadingOnStart(owner);

            final BasicPlatform platform = owner.getPlatform();
            // The Context must be set before checkBeforeInit and initThirdPartySDK, which run
            // next.
            platform.setContext(curDeploy.getContext());
            if (platform.checkBeforeInit()) {
                final Deploy finalDeploy = curDeploy;
                // Init may finish asynchronously; the callbacks use the final copy of the deploy
                // and the captured owner.
                platform.initThirdPartySDK(new InitCallback() {
                    @Override
                    public void onSuccess() {
                        // Environment setup runs before checkBeforePreload so that the check can
                        // see values set there.
                        setEnvBeforePreload((Platform) owner.getPlatform(), (D) finalDeploy, owner);
                        if (platform.checkBeforePreload()) {

                            // Marks the platform as preloading rather than showing; show and
                            // onStanByADShow set this back to true.
                            platform.setCallShow(false);

                            // Event 128 goes to the bus before the request time is reset and the
                            // subclass preload starts.
                            AdEvent ae = AdEvent.obtain(platform, 128);
                            ae.setPlatform(owner.getPlatform());
                            AdBus.getInstance().onEvent(ae);
                            owner.getPlatform().resetRequestTime();
                            onPreload((Platform) owner.getPlatform(), (D) finalDeploy, owner);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // An init failure is posted as 4101 with code 4800 and the owner is
                        // removed from the pool, so it is not retried.
                        AdEvent ae = AdEvent.obtain(platform, 4101).setMsg(errCode + " " + errMsg).setCode(4800);
                        callToBus(ae);
                        PlatformPool.getInstance(mScript.getADType()).remove(owner);
                    }
                });
            } else {
                LogUtil.d(TAG, "can't init third party sdk");
                // Invalid init parameters are posted as 4097 with code 4009, and the owner is
                // removed the same way as on init failure.
                callToBus(AdEvent.obtain(platform, 4097).
                        setCode(4009).setMsg("params for init sdk is invalid")
                );
                PlatformPool.getInstance(mScript.getADType()).remove(owner);
            }
        } catch (Exception e) {
            // Any failure here is only logged together with the deploy class found for the owner,
            // to expose a theater and deploy type mismatch; no event is sent.
            e.printStackTrace();
            LogUtil.d(TAG, "preload failed unknown: " + e.getMessage());
            IDeploy failedDeploy = mDirecter.getDeploy(owner.getMediaBlockId());
            LogUtil.d(TAG, "get deploy failed, current theater is " + getClass().getSimpleName() + ",  but deploy is " + (failedDeploy == null ? "null" : failedDeploy.getClass().getSimpleName()));
        }
    }

    /**
     * 广告源开始加载时的回调，目前不做任何处理
     */
    private void monitorLoadingOnStart(PlatformOwner owner) {
    }

    /**
     * 监控加载过程成功或失败了，不管失败还是成功，都需要将对应的资源位从正在加载的集合中剔除掉
     *
     * @param owner
     */
    public void monitorLoadingOnEnd(final PlatformOwner owner, boolean isSuccess) {
        // Every path here works on the pool key, while mLoadingMonitor holds the original media
        // ids.
        String realMediaBlockId = getRealMediaBlockIdOnPool(owner.getMediaBlockId());
        List<String> childMedia;
        if (isSuccess) {
            // A success first resets the ready-to-load platforms for this key, outside the lock.
            PlatformPool.getInstance(getAdType()).resetReadyToLoadPlatform(realMediaBlockId);
            synchronized (mLoadingMonitor) {
                // Share mode answers every waiting media id from one success and clears the set.
                if (isShareMethod()) {
                    childMedia = new ArrayList<>(mLoadingMonitor);
                    mLoadingMonitor.clear();
                } else {
                    // An owner whose id is not in the set was loaded without a pending load call,
                    // so no callback is sent.
                    if (!mLoadingMonitor.contains(owner.getMediaBlockId())) {
                        return;
                    }
                    childMedia = new ArrayList<>();
                    childMedia.add(owner.getMediaBlockId());
                    mLoadingMonitor.remove(owner.getMediaBlockId());
                }
            }

            // Each answered id gets report "63"; the subclass may claim the success itself, and
            // then event 104 is not sent.
            for (String media : childMedia) {
                report("63", media);
                if (isCallLoadSuccessFromChild(media)) {
                    continue;
                }

                Result result = new Result().setOK(true);
                IDeploy deploy = mDirecter.getDeploy(media);
                if (deploy != null) {
                    deploy.onReceiveEvent(104, result);
                } else {
                    LogUtil.d(TAG, "monitorLoadingOnEnd: try to callback to " + media + " but deploy can't found");
                }
            }
        } else {
            // Failure reaches the deploys only after the pool reports every platform for this key
            // as failed; a single owner failing does not end the load.
            if (PlatformPool.getInstance(owner.getAdType()).isAllPlatformLoadFailed(realMediaBlockId)) {
                synchronized (mLoadingMonitor) {
                    if (isShareMethod()) {
                        childMedia = new ArrayList<>(mLoadingMonitor);
                        mLoadingMonitor.clear();
                    } else {
                        childMedia = new ArrayList<>();
                        String media = owner.getMediaBlockId();
                        // 不在正在加载集合中的（自动加载的）失败了就直接略过不处理
                        if (!mLoadingMonitor.contains(media)) {
                            LogUtil.i(TAG, "monitorLoadingOnEnd: is auto load and failed, so just return");
                            return;
                        }
                        childMedia.add(media);
                        mLoadingMonitor.remove(media);
                    }
                }
                for (String media : childMedia) {
                    // 如果全部加完了，依旧没有办法获取到可用的广告，此时需要将加载失败情况通知给最外层
                    LogUtil.d(TAG, "all platform load source failed, media block id is : " + media);
                    Deploy deploy = (Deploy) mDirecter.getDeploy(media);
                    // Info 8196 is posted once per answered id, even when its deploy is already
                    // gone.
                    AdBus.getInstance().postSimplyInfoToStation(owner.getPlatform(),
                            8196,
                            owner.getAdType(),
                            "媒体加载失败\n");
                    if (deploy != null) {
                        Result result = new Result().setBlockID(media)
                                .setCode(1500)
                                .setMsg("No available platform. use developer method to get more msg");
                        // The deploy gets code 1500 through the subclass's receiveEventFromParent
                        // rather than through event 106.
                        receiveEventFromParent((D) deploy, result);
                    }
                }
            } else {
                // Some platforms are still untried, so loading continues only when none are in
                // flight for this key, which avoids starting two loads at once.
                if (!PlatformPool.getInstance(owner.getAdType()).hasInLoading(getRealMediaBlockIdOnPool(realMediaBlockId))) {
                    PlatformPool.getInstance(owner.getAdType()).continueToLoad(realMediaBlockId);
                }
            }

        }

    }

    public abstract void onRelease(String blockId, PlatformOwner owner);

    /**
     * 是否为共享方式
     */
    @Override
    public boolean isShareMethod() {
        // Default is non-share; overriding it changes the pool key, the unique key and how many
        // waiting ids one result answers.
        return false;
    }

    /**
     * 获取下层需要加载的最大数
     */
    public abstract int lowerLevelLoadSize();

    /**
     * 获取上层需要加载的最大数
     */
    public abstract int upperLevelLoadSize();

    /**
     * Called when a platform reports a finished preload; an unknown key is ignored and the owner's
     * state handles the transition.
     */
    public void sitDown(String blockId, String uniqueString) {
        String realMediaBlockId = getWorkOurBlockID(blockId);
        PlatformOwner owner = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueString);
        if (null == owner) {
            return;
        }
        LogUtil.d(TAG, "platform preload success , platform id is " + owner.getUniqueKey());
        owner.getState().onPreloadSuccess(owner);

    }

    /**
     * Returns the state's own answer, or false when the key is unknown, so callers can tell
     * whether the failure was handled as a load failure.
     */
    protected boolean loadFail(String uniqueString) {
        PlatformOwner owner = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueString);
        if (owner != null) {
            return owner.getState().onLoadFail(owner);
        }
        return false;
    }

    /**
     * Same lookup as loadFail but drops the state's result.
     */
    protected void preloadFail(String uniqueString) {
        PlatformOwner owner = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueString);
        if (owner != null) {
            owner.getState().onLoadFail(owner);
        }
    }

    /**
     * 根据情况判断，调用加载失败还是展示失败
     *
     * @param uniqueString
     */
    protected void preloadFailOrShowFail(String uniqueString) {
        // The early return keeps showFailed, which dereferences the owner without a null check,
        // from running on an unknown key.
        PlatformOwner owner = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueString);
        if (owner == null) {
            return;
        }
        // 先按加载失败处理，未处理时再按展示失败处理
        if (!loadFail(uniqueString))
            showFailed(uniqueString);
    }

    protected void report(AdEvent event) {
        ReportStation.getInstance().report(event);
    }

    /**
     * Reports without a block id, using an empty string.
     */
    public void report(String eventCode) {
        report(eventCode, "");
    }

    public void report(String eventCode, String ourBlockId) {
        // Each report carries this theater's ad type.
        ReportStation.getInstance().report(new BaseReportBean(eventCode, getAdType()).setOurBlockId(ourBlockId));
    }

    protected void callToBus(AdEvent event) {
        AdBus.getInstance().onEvent(event);
    }

    @Override
    public boolean isReady(String blockId) {
        // Returns true only when the id is in the accepted set and the pool holds a cached owner
        // under its pool key; a missing script or set gives false.
        if (mScript == null || mScript.getInvalidMediaBlockId() == null)
            return false;
        if (mScript.getInvalidMediaBlockId().contains(blockId)) {
            if (checkBlockNorEmpty(blockId)) {
                LogUtil.d(TAG, "isReady: has cache resource");
                return true;
            } else
                return false;
        } else
            return false;
    }

    protected boolean checkBlockNorEmpty(String blockId) {
        String realMediaBlockId = getRealMediaBlockIdOnPool(blockId);
        return PlatformPool.getInstance(getAdType()).hasCachePlatform(realMediaBlockId);
    }

    @Override
    public void show(final IDeploy deploy, final String blockId) {
        LogUtil.e(TAG, "show: " + blockId);
        if (isShareMethod()) {
            // Records which media id is showing, so later getWorkOurBlockID calls report against
            // it in share mode.
            mCurUsingID = blockId;
        }
        String realBlockId = getWorkOurBlockID(blockId);
        // The show request is reported as "64" before any check, so refused requests are counted
        // too.
        report("64", realBlockId);

        AdBus.getInstance().postFloatInfo(blockId, mScript.getADType(), "媒体要求展示\n");

        // With nothing cached the deploy gets event 105 with 2501, and no limit check or dice roll
        // happens.
        if (!checkBlockNorEmpty(blockId)) {
            Result result = new Result().setMsg("has not platform can be use , but call show()").setCode(2501);
            if (deploy != null) {
                deploy.onReceiveEvent(105, result);
            }
            Log.d("tag_valretix", "has not platform can be use , but call show()");
            return;
        }

        // 判断展示次数等是否满足展示
        if (canPass(blockId) && canPassOnChild((D) deploy, blockId)) {
            if (diceForShow(blockId)) {
            } else {
                Log.w("tag_valretix", String.format("[%d] %s", 2002, "Ad no pass to dice"));
                receiveEventFromParent((D) deploy, new Result().setMsg("Ad no pass to dice").setCode(2002));
                return;
            }
        } else {
            Log.w("tag_valretix", String.format("[%d] %s", 2001, "Ad display limit exceeded"));
            Result result = new Result().setMsg("Ad display limit exceeded").setCode(2001);
            receiveEventFromParent((D) deploy, result);
            return;
        }

        PlatformOwner theaterPlatform = null;
        try {
            String realMediaBlockId = getRealMediaBlockIdOnPool(blockId);
            LogUtil.d(TAG, "show: 开始选择平台");
            // The pool picks the owner; subclasses can override choosePlatformOwner to choose
            // another way.
            theaterPlatform = choosePlatformOwner(realMediaBlockId);
            if (theaterPlatform == null) {
                LogUtil.e(TAG, "Unknown reason occurred, no available advertising platform was found.");
                // This null-owner branch sends 105 with no code, unlike the 2002 path used for
                // exceptions below.
                deploy.onReceiveEvent(
                        105,
                        new Result().setBlockID(blockId).setMsg("Unknown reason occurred, no available advertising platform was found.")
                );
                return;
            } else {
                LogUtil.d(TAG, "选到平台 " + theaterPlatform.getUniqueKey());
                // The owner moves to its in-use state before the subclass shows it.
                platformInUse(theaterPlatform);
                theaterPlatform.getPlatform().setContext(deploy.getContext());
                theaterPlatform.getPlatform().setCallShow(true);
                // The working id is passed, so in share mode the subclass sees the current showing
                // id rather than the shared pool mark.
                onShow((D) deploy, realBlockId, theaterPlatform, (Platform) theaterPlatform.getPlatform());
                LogUtil.d(TAG, "调用平台完毕 " + theaterPlatform.getUniqueKey());
            }

        } catch (ClassCastException e) {
            LogUtil.d(TAG, "call onShow(), but type is error, Deploy type is " + deploy.getClass().getSimpleName() + ", and platform type is  "
                    + (theaterPlatform == null ? "null" : theaterPlatform.getPlatform().getClass().getSimpleName()));
            // A cast failure usually means the deploy or platform does not match this theater's
            // generic types; it is sent to the deploy as 2002.
            receiveEventFromParent((D) deploy, new Result().setMsg("platform class cast failed, please contract to developer").setCode(2002));
        } catch (Exception e) {
            e.printStackTrace();
            receiveEventFromParent((D) deploy, new Result().setMsg("unknown error when choose platform to show , the msg is " + e.getMessage()).setCode(2002));
            LogUtil.d(TAG, "error appear on show(), " + e.getMessage());
        }
    }

    /**
     * Shows a given owner without the cache check, limit check, dice roll, selection or in-use
     * change; the raw block id, not the working id, is passed to onShow.
     */
    public void show(final D deploy, final String blockId, final PlatformOwner platformOwner) {
        if (isShareMethod()) {
            mCurUsingID = blockId;
        }
        String realBlockId = getWorkOurBlockID(blockId);
        report("64", realBlockId);


        BasicPlatform platform = platformOwner.getPlatform();
        platform.setContext(deploy.getContext());
        platform.setCallShow(true);
        onShow(deploy, blockId, platformOwner, (Platform) platform);

    }

    @Override
    public void standBy(final IDeploy frame, final String blockId) {
        // Runs the same cache and limit checks as show but skips the dice roll, the "64" report
        // and the float info.
        String realBlockId = getWorkOurBlockID(blockId);
        if (!checkBlockNorEmpty(blockId)) {
            Result result = new Result().setMsg("has not platform can be use , but call show()").setCode(2501);
            if (frame != null) {
                frame.onReceiveEvent(105, result);
            }
            Log.d("tag_valretix", "has not platform can be use , but call show()");
            return;
        }

        // 判断展示次数等是否满足展示
        if (!canPass(blockId) || !canPassOnChild((D) frame, blockId)) {
            Log.w("tag_valretix", String.format("[%d] %s", 2001, "Ad display limit exceeded"));
            Result result = new Result().setMsg("Ad display limit exceeded").setCode(2001);
            receiveEventFromParent((D) frame, result);
            return;
        }

        PlatformOwner theaterPlatform = null;
        try {

            String realMediaBlockId = getRealMediaBlockIdOnPool(blockId);
            LogUtil.d(TAG, "show: 开始选择平台");
            theaterPlatform = choosePlatformOwner(realMediaBlockId);
            if (theaterPlatform == null) {
                LogUtil.e(TAG, "Unknown reason occurred, no available advertising platform was found.");
                frame.onReceiveEvent(
                        105,
                        new Result().setBlockID(blockId).setMsg("Unknown reason occurred, no available advertising platform was found.")
                );
                return;
            } else {
                LogUtil.d(TAG, "选到平台 " + theaterPlatform.getUniqueKey());
                // The chosen owner is marked in use and handed to onStandBy without setting
                // Context or the show flag; onStanByADShow sets those later.
                platformInUse(theaterPlatform);
                onStandBy((D) frame, realBlockId, theaterPlatform, (Platform) theaterPlatform.getPlatform());
                LogUtil.d(TAG, "调用平台完毕 " + theaterPlatform.getUniqueKey());
            }

        } catch (ClassCastException e) {
            // Unlike show, exceptions here are only logged and the frame gets no result.
            LogUtil.d(TAG, "call onShow(), but type is error, Deploy type is " + frame.getClass().getSimpleName() + ", and platform type is  "
                    + (theaterPlatform == null ? "null" : theaterPlatform.getPlatform().getClass().getSimpleName()));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "error appear on show(), " + e.getMessage());
        }

    }

    /**
     * Shows an owner picked earlier by standBy, looked up by unique key; "64" is reported here
     * because standBy did not report it.
     */
    protected void onStanByADShow(final String blockId, final String uniqueKey) {
        String realBlockId = getWorkOurBlockID(blockId);
        report("64", realBlockId);
        try {
            Deploy deploy = (Deploy) mDirecter.getDeploy(blockId); // 当前上层
            // The deploy may have been released since standBy, and then the show is dropped
            // without an event.
            if (deploy == null) {
                LogUtil.d(TAG, "can't show standBy due to deploy all ready release");
                return;
            }
            PlatformOwner ado = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueKey);
            if (ado == null) {
                LogUtil.e(TAG, "Unknown reason occurred, no available advertising platform was found on standBy.");
                if (deploy != null) {
                    deploy.onReceiveEvent(
                            105,
                            new Result().setBlockID(blockId).setMsg("Unknown reason occurred, no available advertising platform was found on standBy.")
                    );
                }
                return;
            } else {
                // Context and the show flag are set here because standBy left them unset.
                ado.getPlatform().setContext(deploy.getContext());
                ado.getPlatform().setCallShow(true);
                onShow((D) deploy, realBlockId, ado, (Platform) ado.getPlatform());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "error appear on onStanByADShow(), " + e.getMessage());
        }
    }

    /**
     * 选择平台方案，主要返回将{@link PlatformOwner}对象进行返回，可以供外界重新选择
     */
    protected PlatformOwner choosePlatformOwner(final String realBlockId) {
        return PlatformPool.getInstance(getAdType()).getPlatformFromCache(realBlockId);
    }

    /**
     * consume事件，更新广告源状态后重新去请求广告。
     *
     * @param uniqueKey
     */
    protected void consumed(String uniqueKey) {
        // The owner's state records the consumption before the same media asks the pool to load
        // again, which refills the cache after a show.
        PlatformOwner ado = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueKey);
        ado.getState().onConsume(ado);
        requestForMedia(ado.getMediaBlockId());
    }

    /**
     * Same state change as consumed, without the reload request.
     */
    protected void consumedOnly(final String uniqueKey) {
        PlatformOwner ado = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueKey);
        ado.getState().onConsume(ado);
    }

    protected void showFailed(String uniqueKey) {
        PlatformOwner ado = PlatformPool.getInstance(mScript.getADType()).getFromTank(uniqueKey);
        // Assumes the key exists; preloadFailOrShowFail checks this before calling.
        ado.getState().onShowFailed(ado);
    }

    protected abstract boolean onPreload(Platform platform, D deploy, PlatformOwner owner);

    /**
     * 可否直接展示的校验接口。
     *
     * @return true 继续展示的逻辑，否则终止；
     */
    protected boolean canPassOnChild(D deploy, String mediaBlockId) {
        // Default lets every show through; subclasses add type-specific checks, run after canPass.
        return true;
    }


    @Override
    public boolean canPass(String blockId) {
        // Empty ids, ids without a ShowLimit record and ids without space info all fail the check.
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "blockId is null");
            return false;
        }

        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        if (showLimit == null) {
            return false;
        }

        ADSpaceInfo adSpaceInfo = mScript.getADSpaceInfoBy(blockId);

        if (adSpaceInfo != null) {
            int passImpression;
            try {
                LogUtil.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + adSpaceInfo.getShowLimit());
                // A configured limit of "0" means unlimited and passes before the impression count
                // is read.
                if ("0".equals(adSpaceInfo.getShowLimit())) {
                    return true;
                }

                passImpression = showLimit.getImpression();
                // Passes while impressions stay below the limit: with limit "5", 4 impressions
                // pass and 5 do not; a non-numeric limit is caught and falls through to false.
                if (passImpression < Integer.valueOf(adSpaceInfo.getShowLimit())) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    protected IOptionStrategy getOptionStrategy() {
        // Subclasses override this to use another strategy, such as the shared priority instance.
        return mRandomStrategy;
    }

    /**
     * 将选中的广告源状态切换为使用中。
     *
     * @param theaterPlatform
     */
    protected void platformInUse(PlatformOwner theaterPlatform) {
        theaterPlatform.getState().inUse(theaterPlatform);
    }

    /**
     * 根据key从平台池中获取第三方平台对象。
     *
     * @param key  标识第三方的key
     * @return 第三方平台对象，找不到时返回null
     */
    protected Platform getPlatform(String blockId, String key) {

        // Returns the owner's platform cast to this theater's platform type, or null for an
        // unknown key.
        PlatformOwner theaterPlatform = PlatformPool.getInstance(mScript.getADType()).getFromTank(key);
        if (theaterPlatform != null) {
            return (Platform) theaterPlatform.getPlatform();
        } else {
            return null;
        }
    }

    @Override
    public void releaseMediaBlockId(String key) {
        synchronized (mLoadingMonitor) {
            // Removing the id stops later results from calling back to it, since
            // monitorLoadingOnEnd only answers ids still in the set in non-share mode.
            mLoadingMonitor.remove(key);
        }
    }

    /**
     * 重置这个被使用的广告源
     */
    protected void resetPlatform(String blockId, String key) {
        PlatformOwner theaterPlatform = PlatformPool.getInstance(getAdType()).getFromTank(key);
        // An unknown key is ignored; otherwise the pool resets that owner under the block's pool
        // key.
        if (null == theaterPlatform)
            return;
        PlatformPool.getInstance(getAdType()).reset(getRealMediaBlockIdOnPool(blockId), key);
    }

    /**
     * 获取当前资源位缓存中的广告源状态
     *
     * @param readyID
     * @return
     */
    @Override
    public Map<String, Boolean> getCachePlatformName(String readyID) {
        // Reads the cache under the pool key, so in share mode any media id gives the same map.
        return PlatformPool.getInstance(mScript.getADType()).getCachePlatformName(getRealMediaBlockIdOnPool(readyID));
    }

    /**
     * 可以进行预加载前的通用处理，或者一些自定义提前配置
     *
     * @param platform
     * @param deploy
     * @param platformOwner
     */
    protected abstract void setEnvBeforePreload(Platform platform, D deploy, PlatformOwner platformOwner);

    /**
     * return mCurUsingID if is share method
     * else refered current block id
     *
     * @param blockId current block id
     * @return string
     */
    private String getWorkOurBlockID(String blockId) {
        // In share mode reports and callbacks use the media id that called show last, whatever id
        // is passed in.
        return isShareMethod() ? mCurUsingID : blockId;
    }

    /**
     * 返回的Block ID
     *
     * @param blockId current block id
     * @return real media block id , if share return {mShareMethodMarkID}, else return {blockId}
     */
    private String getRealMediaBlockIdOnPool(String blockId) {
        // In share mode all media ids collapse to one fixed mark, so they share one pool entry and
        // one cache.
        return isShareMethod() ? mShareMethodMarkID : blockId;
    }

    /**
     * @return true => pass ; false => return ;
     */
    private boolean diceForShow(String blockId) {
        // Callers must make sure space info exists for this id; show does this through canPass
        // first.
        double rate = mScript.getADSpaceInfoBy(blockId).getRate();

        // A rate of exactly 1 skips the random draw.
        if (rate - 1.0 == 0) // rate is equals 1
            return true;

        double startNum = rate * 100;
        double hitNum;

        // hitNum is uniform in [0, 100); with rate 0.3, startNum 30 passes whenever the draw is
        // below 30, about 30% of shows, rate 0 never passes and rates above 1 always pass.
        hitNum = mRandom.nextDouble() * 100;

        if (startNum > hitNum) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测加载成功了没有
     */
    protected abstract boolean isCallLoadSuccessFromChild(String mediaId);

    /**
     * 将事件回调反馈给上层
     */
    protected abstract void receiveEventFromParent(D deploy, Result result);

    /**
     * 创建对应的{@link BasicPlatform}对象，由子类进行实现
     *
     * @param tempMediaBlockId
     * @param curAdvertiser
     * @return
     */
    protected abstract Platform createPlatformFrom(String tempMediaBlockId, Advertisers curAdvertiser);

    /**
     * Called only after the owner has its Context and the show flag set; show also marks it in use
     * first.
     */
    protected abstract void onShow(D deploy, String blockId, PlatformOwner ado, Platform platform);

    /**
     * Receives an owner already marked in use but without Context or the show flag set;
     * onStanByADShow completes the display later.
     */
    protected abstract void onStandBy(D frame, String blockId, PlatformOwner ado, Platform platform);

    /**
     * Keys the bus registration, the pool instance and the reports, and the constructor already
     * calls it, so its value must not depend on state the subclass sets up later.
     */
    protected abstract int getAdType();

}
