package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;

/**
 * One state of a platform owner in the pool; each callback may move the owner to another state.
 */
public interface IPlatformState {
    String getStatusCode();

    void preload(PlatformOwner owner);

    void onPreloadSuccess(PlatformOwner owner);

    void onPreloadFail(PlatformOwner owner);

    void onPreloadTimeOut(PlatformOwner owner);

    /**
     * @return true when the failure was handled as a load failure
     */
    boolean onLoadFail(PlatformOwner owner);

    void onShowFailed(PlatformOwner owner);

    void onConsume(PlatformOwner owner);

    void ready(PlatformOwner owner);

    void inUse(PlatformOwner owner);

    void releaseInUse(PlatformOwner owner);

    void releaseBlock(PlatformOwner owner);

    void dispose(PlatformOwner owner);

    void reset(PlatformOwner owner);
}
