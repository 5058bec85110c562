/*
 * Base class for platform states. It gives a no-op default for each callback, so subclasses
 * override only the events they react to. The two shared transitions both look up the pool for the
 * owner's ad type and ask it to move the owner from this state to a new state. dispose moves the
 * owner to a new dispose state. reset first releases the owner from its theater and then moves it
 * to a new unload state. newState turns a status string into a new state instance, and any unknown
 * string becomes unload.
 */
package com.valretix.core.crew.pool;

import com.valretix.core.bus.AdBus;
import com.valretix.core.crew.pool.state.IPlatformState;
import com.valretix.core.crew.pool.state.PlatformBlockingState;
import com.valretix.core.crew.pool.state.PlatformCacheState;
import com.valretix.core.crew.pool.state.PlatformDisposeState;
import com.valretix.core.crew.pool.state.PlatformInUseState;
import com.valretix.core.crew.pool.state.PlatformLoadingState;
import com.valretix.core.crew.pool.state.PlatformUnloadState;

/**
 * Description : 抽象的基类,继承它可以完成默认跳转功能
 * Description: 基础状态类。所有的状态都继承该类，可以不用实现全部接口。
 * 提供了一些默认实现，统一可以跳转unLoad状态进行重置逻辑。
 */

public abstract class PlatformState implements IPlatformState {

    /**
     * 状态标志
     */
    public static final String STATE_UNLOAD = "unload";
    public static final String STATE_LOADING = "loading";
    public static final String STATE_CACHE = "cache";
    public static final String STATE_USE = "inUse";
    public static final String STATE_DISPOSE = "dispose";
    public static final String STATE_BLOCKING = "blocking";
    /**
     * newState has no case for this value, so it yields an unload state like any unrecognised
     * string.
     */
    public static final String STATE_READY_TO_LOAD = "ready_to_load";

    public static final int STATE_SKIP = 1;

    @Override
    public void onShowFailed(PlatformOwner owner) {

    }

    @Override
    public boolean onLoadFail(PlatformOwner owner){
        // Returns false unless a subclass overrides it.
        return false;
    }

    @Override
    public void dispose(PlatformOwner owner) {
        // The debug message is posted before the move; this state is passed as the state being
        // left.
        AdBus.getInstance().postDebugInfo(owner.getPlatform(), "the ad will be dispose due to limit.");
        PlatformPool pool = PlatformPool.getInstance(owner.getAdType());
        pool.moveTo(owner, this, new PlatformDisposeState());
    }

    @Override
    public void reset(PlatformOwner owner) {
        // 释放缓存到仓库（管理器）清除缓存指针
        owner.getTheater().onRelease(owner.getMediaBlockId(), owner);
        // 重置后切回 UnLoad
        PlatformPool pool = PlatformPool.getInstance(owner.getAdType());
        // The release runs before the move, so the owner has already left its theater by the time
        // it is in the unload state.
        pool.moveTo(owner, this, new PlatformUnloadState());
    }

    public static PlatformState newState(String status) {
        PlatformState platformState;
        // A null status throws NullPointerException from the string switch. Example: "cache" gives
        // PlatformCacheState, while "ready_to_load" or "foo" gives PlatformUnloadState.
        switch (status) {
            case  STATE_BLOCKING:
                /**
                 * 阻塞状态
                 */
                platformState = new PlatformBlockingState();
                break;
            case  STATE_CACHE:
                /**
                 * 已加载,Cache状态
                 */
                platformState = new PlatformCacheState();
                break;
            case  STATE_USE:
                /**
                 * 使用中
                 */
                platformState = new PlatformInUseState();
                break;
            case STATE_DISPOSE:
                /**
                 * 要销毁了(A对象 --> 快速--> B对象，A还没来得及释放 old = A，new = B.如果无状态控制会在单个厂商供应时，出现old的广告无法加载问题)
                 */
                platformState = new PlatformDisposeState();
                break;
            case   STATE_LOADING:
                /**
                 * 正在加载
                 */
                platformState = new PlatformLoadingState();
                break;
            case  STATE_UNLOAD:
            // The default shares the unload branch, so each call returns a new state object and
            // never null.
            default:
                /**
                 * 未加载（默认），初始状态
                 */
                platformState = new PlatformUnloadState();
        }
        return platformState;
    }
    @Override
    public void preload(PlatformOwner owner) {
        /**
         * 默认空方法
         */
    }
    @Override
    public void onPreloadSuccess(PlatformOwner owner) {
        //noop，由具体状态执行
    }
    @Override
    public void onPreloadFail(PlatformOwner owner) {
    }
    @Override
    public void onPreloadTimeOut(PlatformOwner owner) {
    }
    @Override
    public void onConsume(PlatformOwner owner) {/** UseState操作 */ }

    @Override
    public void ready(PlatformOwner owner) { /** 处于cacheState状态才进行干预，一般情况不用处理 */ }

    @Override
    public void inUse(PlatformOwner owner) { /** 处于cacheState状态才进行干预，一般情况不用处理 */ }

    @Override
    public void releaseInUse(PlatformOwner owner) { /** 处于cacheState状态才进行干预，一般情况不用处理 */ }

    /**
     * Empty by default; only a state that blocks retries needs to act on release.
     */
    @Override
    public void releaseBlock(PlatformOwner owner) { /** 处于BlockState状态才进行干预，一般情况不用处理 */ }
}
