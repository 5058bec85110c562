package com.valretix.core.crew.strategy;

import com.valretix.core.crew.pool.PlatformOwner;

import java.util.List;

/**
 * Picks the owner to show from the cached ones.
 */
public interface IOptionStrategy {
    /**
     * @return the chosen owner, or null when the list is empty
     */
    PlatformOwner choose(List<PlatformOwner> cachedOwners);
}
