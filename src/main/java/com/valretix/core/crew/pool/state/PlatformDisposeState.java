/*
 * Overrides dispose and reset to do nothing, so once disposed an owner stays in this state.
 */
package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformState;

/**
 * Terminal: the owner is never loaded again.
 */
public class PlatformDisposeState extends PlatformState {
    @Override
    public String getStatusCode() {
        return STATE_DISPOSE;
    }

    @Override
    public void dispose(PlatformOwner owner) {
    }

    @Override
    public void reset(PlatformOwner owner) {
    }
}
