package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.PlatformState;

/**
 * Loading. Success caches the owner; a failure blocks it when out of retries, otherwise it waits
 * as ready to load. Either way the theater hears of the end.
 */
public class PlatformLoadingState extends PlatformState {
    @Override
    public String getStatusCode() {
        return STATE_LOADING;
    }

    @Override
    public void onPreloadSuccess(PlatformOwner owner) {
        owner.setRetry(0);
        // Cached first: theaters that stand by at once need the cache.
        if (PlatformPool.getInstance(owner.getAdType()).moveTo(owner, this, new PlatformCacheState())) {
            owner.getTheater().monitorLoadingOnEnd(owner, true);
        }
    }

    @Override
    public boolean onLoadFail(PlatformOwner owner) {
        fail(owner);
        return true;
    }

    @Override
    public void onPreloadFail(PlatformOwner owner) {
        fail(owner);
    }

    @Override
    public void onPreloadTimeOut(PlatformOwner owner) {
        fail(owner);
    }

    private void fail(PlatformOwner owner) {
        owner.setRetry(owner.getRetry() + 1);
        PlatformState next;
        if (owner.isOutOfRetry()) {
            owner.setStartBlockingTime(System.currentTimeMillis());
            next = new PlatformBlockingState();
        } else {
            next = new PlatformUnloadState(true);
        }
        if (PlatformPool.getInstance(owner.getAdType()).moveTo(owner, this, next)) {
            owner.getTheater().monitorLoadingOnEnd(owner, false);
        }
    }
}
