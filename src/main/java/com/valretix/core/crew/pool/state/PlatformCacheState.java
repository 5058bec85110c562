/*
 * Moves a cached owner to in-use; its other callbacks are inherited from PlatformState.
 */
package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.crew.pool.PlatformState;

/**
 * Loaded and waiting to be shown.
 */
public class PlatformCacheState extends PlatformState {
    @Override
    public String getStatusCode() {
        return STATE_CACHE;
    }

    @Override
    public void inUse(PlatformOwner owner) {
        // If the owner has already left this state, moveTo returns false and nothing changes.
        PlatformPool.getInstance(owner.getAdType()).moveTo(owner, this, new PlatformInUseState());
    }
}
