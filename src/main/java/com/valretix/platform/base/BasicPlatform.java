/*
 * Base class for third-party ad platform adapters. init() stores identity fields and derives the
 * display names and a show-limit key. The precheck methods gate SDK init and preload. A family of
 * helpers wraps events in AdEvent objects and sends them to the AdBus singleton; report() goes to
 * ReportStation instead. The class holds the current context weakly for validity checks and
 * records request time. It can register with LifecycleManager for activity callbacks, whose
 * handlers here are empty. initThirdPartySDK() creates the SDK manager on first use from
 * getPlatformSDKManager(), a method this class calls but does not define.
 */
package com.valretix.platform.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdBus;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.core.lifecycle.ActivityLifeCycleListener;
import com.valretix.core.lifecycle.LifecycleManager;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

import java.lang.ref.WeakReference;

public abstract class BasicPlatform<MContext extends Context> extends ReportPlatform implements
        ActivityLifeCycleListener {
    /**
     * Built from the runtime class name, so each subclass logs under its own tag.
     */
    private String TAG = "ValretixAds_" + getClass().getSimpleName();
    /** app key */
    protected String mAppKey = "";
    /** app secret */
    protected String mAppSecret = "";
    /** media广告源位id */
    protected String mMediaBlockId = "";
    /** 第三方广告源位id */
    protected String mThirdPartyBlockId = "";

    /** platform name with layer name，use for report */
    protected String mName = "";
    /** platform never change name */
    protected String mPureName = "";
    /** 阶层广告级别名称 */
    protected String mLevelName = "";
    /** 第三方广告SDK版本号 */
    protected String mVersion = "";
    /** 第三方广告SDK版本号 */
    protected String verion = "";

    /** 如果需要， 第三方广告源独立展示策略唯一标识 */
    protected String mUniqueKey = "";

    /**
     * Set by init(); it is passed to ShowLimitHelper.getKey.
     */
    protected boolean isPriority;

    /**
     * Set by init(); it decides whether the media block id is part of mUniqueKey.
     */
    protected boolean isShare;
    protected boolean isDSP = false;
    /** 阶层广告级别，无阶层填 0 */
    protected int mLevel;
    /** 厂商拓展信息 */
    protected Object mExtraInfo = null;
    /** 平台错误码 */
    protected int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /** 请求时间 */
    protected long mRequestTime;
    /** 厂商 SDK 管理器，在 initThirdPartySDK 方法中实例化 */
    protected volatile IPlatformSDKManager mSDKManager = null;

    protected boolean isCallShow = false;

    /**
     * 平台厂商初始化
     *
     * @param appKey           媒体id
     * @param appSecret        媒体秘钥
     * @param mediaBlockId     开发者代码申请的广告位id
     * @param thirdPartyBlockId 第三方广告源id
     * @param level            广告层级
     * @param isPriority       是否优先广告源
     * @param isShare          是否共享广告源
     */
    public void init(String appKey, String appSecret, String mediaBlockId, String thirdPartyBlockId, int level,
                     boolean isPriority, boolean isShare) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mMediaBlockId = mediaBlockId;
        mThirdPartyBlockId = thirdPartyBlockId;
        mName = getThirdPartyName();
        // Keeps the text before the first underscore: "abc_2" gives "abc", and a name without an
        // underscore is kept whole.
        mPureName = mName.split("_")[0];
        mLevel = level;
        // Appends the level only when it is positive: name "abc" with level 2 gives "abc2", while
        // level 0 keeps "abc".
        mLevelName = (level > 0) ? mName + level : mName;
        mVersion = getPlatformVersion();
        this.isPriority = isPriority;
        this.isShare = isShare;
        // A non-shared source is keyed by its media block id as well, so each media slot is
        // limited separately. A shared source omits it, so all media slots using that third-party
        // id share one key.
        if (!isShare) {
            mUniqueKey = ShowLimitHelper.getKey(isPriority, mLevelName, mMediaBlockId, mThirdPartyBlockId);
        } else {
            mUniqueKey = ShowLimitHelper.getKey(isPriority, mLevelName, mThirdPartyBlockId);
        }
    }

    @Override
    public boolean checkBeforeInit() {
        // Only the app key is required; an empty secret still passes.
        if (TextUtils.isEmpty(mAppKey)) {
            LogUtil.d(TAG, "checkBeforeInit: app key is null");
            return false;
        }
        return true;
    }

    /**
     * 加载广告之前需要做的检查
     */
    @Override
    public boolean checkBeforePreload() {
        // The context is checked before the third-party block id. A failure fires
        // callPreloadFailedEvent, which posts the event, so this method returns false before the
        // event is delivered.
        if (!isContextValid()) {
            Log.d(TAG, "checkBeforePreload: Activity is null of destroy");
            callPreloadFailedEvent(4004, "Activity is null of destroy");
            return false;
        }
        if (TextUtils.isEmpty(mThirdPartyBlockId)) {
            String debugMsg = "ad block id is invalid, recheck it or contact to us and tell you media block id";
            Log.d(TAG, "checkBeforePreload: " + debugMsg);
            // The longer debug text is only logged; the event carries the short message.
            callPreloadFailedEvent(4017, "platform block id is null");
            return false;
        }
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public void setCallShow(boolean callShow) {
        isCallShow = callShow;
    }

    public boolean isDSP() {
        return false;
    }

    @Override
    public String getMediaBlockId() {
        return mMediaBlockId;
    }

    @Override
    public String getThirdPartyBlockId() {
        return mThirdPartyBlockId;
    }

    @Override
    public String getUniqueId() {
        return mUniqueKey;
    }

    @Override
    public int getThirdPartyLevel() {
        return mLevel;
    }

    public Object getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * 是否提示用户下载
     */
    protected boolean alertOnDownload() {
        return ClientProperties.alertOnDownload;
    }

    /**
     * 用于第三方SDK初始化，子类用于初始化厂商SDK
     */
    @Override
    public void initThirdPartySDK(InitCallback initCallback) {
        // The manager is created on the first call and reused afterwards. Init uses the
        // application context from ClientProperties, not the adapter's current context.
        if (mSDKManager == null) {
            mSDKManager = getPlatformSDKManager();
        }
        mSDKManager.init(ClientProperties.sApplicationContext, mAppKey, mAppSecret, initCallback);
    }

    /** 获取平台纯名 */
    public String getPureName() {
        return mPureName;
    }

    /** 获取平台名 */
    public String getName() {
        return mName;
    }

    public String getLevelName() {
        return mLevelName;
    }

    public void setCurMediaBlockId(String mediaBlockId) {
        mMediaBlockId = mediaBlockId;
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public String getPlatformTypeName() {
        // Maps the platform type number to a report label; any unlisted type yields an empty
        // string.
        switch (getPlatformType()) {
            case 7:
                return "banner";
            case 2:
                return "interstitial";
            case 1:
                return "video";
            case 8:
                return "feed";
            case 4:
                return "splash";
            case 5:
                return "native";
            case 11:
                return "express";
        }
        return "";
    }


    /**
     * 广告事件回调
     *
     * @param extraMsg
     *            上报额外的数据，子类需要在实现中添加， 一般添加相应的第三方广告源id
     * @param firePoint 广告事件
     * @param customErrorCode 自定义错误码
     * @param customErrorMsg 自定义错误信息
     */
    public void callEventToPlatform(int firePoint, int customErrorCode, String customErrorMsg, Object extraMsg) {
        // Every event helper follows this pattern. It obtains an AdEvent with this adapter as
        // source, sets the code, message or params it has, and routes the event through
        // realCallEvent to AdBus.
        AdEvent event = AdEvent.obtain(this, firePoint)
                .setCode(customErrorCode)
                .setMsg(customErrorMsg)
                .setParams(extraMsg);
        realCallEvent(event);
    }

    /**
     * 广告事件回调
     *
     * @param firePoint 广告事件
     * @param extraMsg
     *            上报额外的数据，子类需要在实现中添加， 一般添加相应的第三方广告源id
     *
     */
    public void callEventToPlatform(int firePoint, Object extraMsg) {
        AdEvent event = AdEvent.obtain(this, firePoint)
                .setParams(extraMsg);
        realCallEvent(event);
    }

    /**
     * 广告事件回调
     *
     * @param firePoint 广告事件
     */
    protected void callAdEvent(int firePoint) {
        realCallEvent(AdEvent.obtain(this, firePoint));
    }

    /**
     * 广告事件回调
     *
     * @param extraMsg
     *            上报额外的数据，子类需要在实现中添加， 一般添加相应的第三方广告源id
     * @param firePoint 广告事件
     */
    protected void callAdEvent(int firePoint, Object extraMsg) {
        AdEvent event = AdEvent.obtain(this, firePoint);
        event.setParams(extraMsg);
        realCallEvent(event);
    }

    /**
     * 如果广告事件需要回调自定义错误码，调用该方法
     * @param firePoint 广告事件
     * @param errorCode 自定义错误码
     * @param errorMsg 自定义错误信息
     */
    protected void callAdEvent(int firePoint, int errorCode, String errorMsg) {
        AdEvent event = AdEvent.obtain(this, firePoint).setCode(errorCode).setMsg(errorMsg);
        realCallEvent(event);
    }

    protected void callLoadFailedEvent(int errorCode, String errorMsg) {
        AdEvent event = AdEvent.obtain(this, AD_LOAD_FAILED).setCode(errorCode).setMsg(errorMsg);
        realCallEvent(event);
    }

    protected void callPreloadFailedEvent(final int errorCode, final String errorMsg) {
        MainThreadScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Posted with 100 as the second argument to MainThreadScheduler.post rather than
                // fired inline, so it reaches the bus after checkBeforePreload has returned.
                AdEvent event = AdEvent.obtain(BasicPlatform.this, AD_PRELOAD_FAILED).setCode(errorCode).setMsg(errorMsg);
                realCallEvent(event);
            }
        }, 100);

    }

    protected void callShowFailedEvent(int errorCode, String errorMsg) {
        // Same as the three-argument form with no extra params.
        callShowFailedEvent(errorCode, errorMsg, null);
    }

    protected void callShowFailedEvent(int errorCode, String errorMsg, Object extraInfo) {
        AdEvent event = AdEvent.obtain(this, AD_SHOW_FAILED).setCode(errorCode).setMsg(errorMsg).setParams(extraInfo);
        realCallEvent(event);
    }

    /**
     * Sends the event directly to ReportStation, skipping AdBus.
     */
    public void report(int point) {
        AdEvent event = AdEvent.obtain(this, point);
        ReportStation.getInstance().report(event);
    }

    private void realCallEvent(AdEvent event) {
        // The single sink for every callAdEvent, callEventToPlatform and call*FailedEvent helper.
        AdBus.getInstance().onEvent(event);
    }

    //////////////////////////////Activity 生命周期相关///////////////////////////////////////////////////
    private WeakReference<MContext> mContext;

    /**
     * Clears the old reference before replacing it. This detaches only the WeakReference, not the
     * context object.
     */
    public void setContext(MContext context) {
        if(mContext != null) {
            mContext.clear();
        }
        mContext = new WeakReference<>(context);
    }

    /**
     * setContext must have been called first; unlike isContextValid, this does not guard against a
     * null reference.
     */
    public MContext getContext() {
        return mContext.get();
    }

    protected boolean isContextValid(){
        // True only when a context was set and has not been garbage-collected.
        return mContext != null && mContext.get() != null;
    }

    public void resetRequestTime() {
        // Wall-clock milliseconds at the moment of the call; getRequestTime returns the last value
        // set.
        mRequestTime = System.currentTimeMillis();
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    protected void watchActivity(Activity activity) {
        // Registers this adapter with LifecycleManager for the activity's lifecycle callbacks;
        // unWatchActivity undoes it.
        LifecycleManager.getInstance().register(this, activity);
    }

    protected void unWatchActivity(Activity activity) {
        LifecycleManager.getInstance().unRegister(this, activity);
    }

    @Override
    public void destroy() {
    }

    /**
     * The lifecycle hooks are empty by default; subclasses override the ones they need once
     * watchActivity has registered them.
     */
    @Override
    public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void afterActivityStart(Activity activity) {
    }

    @Override
    public void afterActivityResumed(Activity activity) {
    }

    @Override
    public void afterActivityPaused(Activity activity) {
    }

    @Override
    public void afterActivityStopped(Activity activity) {
    }

    @Override
    public void whenActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void afterActivityDestroyed(Activity activity) {
    }
}
