package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.PlatformState;

/**
 * Out of retries; released back to unload once its blocking time has passed.
 */
public class PlatformBlockingState extends PlatformState {
    @Override
    public String getStatusCode() {
        return STATE_BLOCKING;
    }

    @Override
    public void releaseBlock(PlatformOwner owner) {
        if (owner.canReleaseBlocking(System.currentTimeMillis())) {
            owner.setRetry(0);
            PlatformPool.getInstance(owner.getAdType()).moveTo(owner, this, new PlatformUnloadState());
        }
    }
}
