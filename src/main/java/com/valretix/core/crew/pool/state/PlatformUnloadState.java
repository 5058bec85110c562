package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.PlatformState;

/**
 * Not loaded. An owner whose load failed waits here as "ready to load" until the pool frees it.
 */
public class PlatformUnloadState extends PlatformState {
    private final boolean mReadyToLoad;

    public PlatformUnloadState() {
        this(false);
    }

    public PlatformUnloadState(boolean readyToLoad) {
        mReadyToLoad = readyToLoad;
    }

    @Override
    public String getStatusCode() {
        return mReadyToLoad ? STATE_READY_TO_LOAD : STATE_UNLOAD;
    }

    @Override
    public void preload(PlatformOwner owner) {
        owner.setStartLoadingTime(System.currentTimeMillis());
        if (PlatformPool.getInstance(owner.getAdType()).moveTo(owner, this, new PlatformLoadingState())) {
            owner.preload();
        }
    }
}
