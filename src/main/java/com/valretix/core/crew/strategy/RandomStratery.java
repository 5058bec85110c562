/*
 * Chooses one cached owner by a random draw, weighted by each advertiser's rate.
 */
package com.valretix.core.crew.strategy;

import com.valretix.core.crew.pool.PlatformOwner;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks an owner at random, weighted by its advertiser's rate; uniformly when all rates are 0.
 */
public class RandomStratery implements IOptionStrategy {
    @Override
    public PlatformOwner choose(List<PlatformOwner> cachedOwners) {
        if (cachedOwners.isEmpty()) {
            return null;
        }
        double total = 0;
        for (PlatformOwner owner : cachedOwners) {
            total += owner.getAdvertisers().getRate();
        }
        if (total <= 0) {
            return cachedOwners.get(ThreadLocalRandom.current().nextInt(cachedOwners.size()));
        }
        // With rates 1 and 3 the total is 4; a hit of 2.5 leaves 1.5 after the first owner and
        // -1.5 after the second, so the second owner wins, while a hit below 1 picks the first.
        double hit = ThreadLocalRandom.current().nextDouble(total);
        for (PlatformOwner owner : cachedOwners) {
            hit -= owner.getAdvertisers().getRate();
            if (hit < 0) {
                return owner;
            }
        }
        // Reached only if floating-point rounding keeps hit at or above 0 after the last
        // subtraction.
        return cachedOwners.get(cachedOwners.size() - 1);
    }
}
