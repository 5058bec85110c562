package com.valretix.core.crew.strategy;

import com.valretix.core.crew.pool.PlatformOwner;

import java.util.Collections;
import java.util.List;

/**
 * Picks the owner with the lowest priority value.
 */
public class PriorityStrategy implements IOptionStrategy {
    @Override
    public PlatformOwner choose(List<PlatformOwner> cachedOwners) {
        return cachedOwners.isEmpty() ? null : Collections.min(cachedOwners);
    }
}
