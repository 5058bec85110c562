/*
 * Wraps one ad platform instance with the bookkeeping that its state objects need: the current
 * state, the owning Theater, the ad type and block id, the advertiser config, and the timing
 * fields for load timeouts and retry blocking. State objects swap the current state through
 * setState, and preload hands the owner to its theater. setAdvertisers copies the retry limit and
 * the blocking interval from the config. isOutOfRetry and canReleaseBlocking read those copied
 * values. compareTo orders owners by advertiser priority.
 */
package com.valretix.core.crew.pool;

import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.pool.state.IPlatformState;
import com.valretix.platform.base.BasicPlatform;

/**
 * Description: 包装一下BasicPlatform,增加其他属性(供状态类使用)
 */

public class PlatformOwner<Platform extends BasicPlatform> implements Comparable<PlatformOwner> {
    /**
     * Replaced on every state transition; getStatusCode delegates to it, so it must be non-null.
     */
    private IPlatformState mState;//持有的状态
    private Theater mTheater;//所属的放映厅
    private String mUniqueKey = "";
    private Advertisers mAdvertisers;
    private Platform platform;
    private int adType;
    private String mMediaBlockId;
    private int lifecycleState;
    private int outBlockShowLimitNum;
    /**
     *  超时检查用：记录每一个单独广告最后一次加载广告时间,(2/1) 开始加载-> 加载App状态 -> 超时导致没成功
     *  @see com.valretix.core.crew.pool.PlatformPool#checkLoadingTimeOut()
     */
    private long startLoadingTime;
    /**
     * 重试进入阻塞队列后需要经小时判断是否过了阻塞时间
     */
    private long startBlockingTime;
    /**
     * 该属性只作用于当前活跃重试。
     */
    private int retry = 0;
    /**
     * 最大重试次数
     */
    public int maxRetryCount = 0;
    /**
     * 重试间隔时间
     */
    public long blockingTime = 0;
    public static final int NORMAL_PLATFORM_STUB_PRIORITY = 10000;

    public PlatformOwner(IPlatformState platformState, Theater theater) {
        this.mState = platformState;
        this.mTheater = theater;
    }

    public void preload() {
        // Passes this owner to its theater, so the theater must be set first.
        mTheater.preload(this);
    }

    public IPlatformState getState() {
        return mState;
    }

    public String getStatusCode() {
        return mState.getStatusCode();
    }

    public void setState(IPlatformState platformState) {
        this.mState = platformState;
    }

    public String getUniqueKey() {
        return mUniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.mUniqueKey = uniqueKey;
    }

    public Advertisers getAdvertisers() {
        return mAdvertisers;
    }

    public void setAdvertisers(Advertisers mAdvertisers) {
        this.mAdvertisers = mAdvertisers;
        // The argument must be non-null. A zero request count or limit time copied here turns off
        // the retry limit in isOutOfRetry.
        maxRetryCount = mAdvertisers.getReqNumber();
        blockingTime = mAdvertisers.getLimitTime();

    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getMediaBlockId() {
        return mMediaBlockId;
    }

    public void setOurBlockID(String mediaBlockId) {
        this.mMediaBlockId = mediaBlockId;
    }

    public Theater getTheater() {
        return mTheater;
    }

    public void setTheater(Theater mTheater) {
        this.mTheater = mTheater;
    }

    public int getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(int lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public int getOutBlockShowLimitNum() {
        return outBlockShowLimitNum;
    }

    public void setOutBlockShowLimitNum(int outBlockShowLimitNum) {
        this.outBlockShowLimitNum = outBlockShowLimitNum;
    }

    /**
     * 记录最近一次广告开始加载的时间，方便超时处理
     */
    public long getStartLoadingTime() {
        return startLoadingTime;
    }

    public void setStartLoadingTime(long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
    }

    /**
     * 重试属性
     */


    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public boolean isOutOfRetry() {
        // Example: with maxRetryCount 3, blockingTime 5000 and retry 3, the result is true. With
        // maxRetryCount 0 or blockingTime 0, it is false however large retry grows.
        if (maxRetryCount > 0 && blockingTime > 0 && retry >= maxRetryCount) {
            return true;
        }
        return false;
    }

    public long getStartBlockingTime() {
        return startBlockingTime;
    }

    public void setStartBlockingTime(long startBlockingTime) {
        this.startBlockingTime = startBlockingTime;
    }

    public boolean canReleaseBlocking(long nowTime) {
        // The comparison is strict. With blockingTime 5000 and blocking started at t, release is
        // allowed from t+5001 ms, not t+5000. With blockingTime 0, any positive elapsed time
        // allows release.
        if (nowTime - startBlockingTime > blockingTime) {
            return true;
        }
        return false;
    }

    public long getBlockingTimeMills() {
        return blockingTime;
    }

    @Override
    public int compareTo(PlatformOwner o) {
        // Negative when this owner's priority value is lower, so an ascending sort puts lower
        // values first; both owners must have advertisers set.
        return this.getAdvertisers().getPriority() - o.getAdvertisers().getPriority();
    }
}
