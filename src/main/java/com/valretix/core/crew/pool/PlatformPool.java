package com.valretix.core.crew.pool;

import com.valretix.core.crew.pool.state.IPlatformState;
import com.valretix.core.crew.pool.state.PlatformUnloadState;
import com.valretix.core.helper.MainThreadScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All platform owners of one ad type, grouped by pool key (the media block id, or the share mark),
 * and found by unique key in the tank. An owner's state is its bucket. Calls into the states and
 * the theater are made outside the pool's lock.
 */
public class PlatformPool {
    private static final Map<Integer, PlatformPool> sPools = new HashMap<>();

    private final Map<String, PlatformOwner> mTank = new HashMap<>();
    private final Map<String, List<PlatformOwner>> mOwners = new HashMap<>();

    public static PlatformPool getInstance(int adType) {
        synchronized (sPools) {
            PlatformPool pool = sPools.get(adType);
            if (pool == null) {
                pool = new PlatformPool();
                sPools.put(adType, pool);
                new LoadingMonitor(pool);
            }
            return pool;
        }
    }

    /**
     * Owners of the key in the given states (all owners when none is given).
     */
    private synchronized List<PlatformOwner> of(String key, String... states) {
        List<PlatformOwner> list = new ArrayList<>();
        List<PlatformOwner> owners = key == null ? new ArrayList<>(mTank.values()) : mOwners.get(key);
        if (owners != null) {
            for (PlatformOwner owner : owners) {
                if (states.length == 0) {
                    list.add(owner);
                }
                for (String state : states) {
                    if (state.equals(owner.getStatusCode())) {
                        list.add(owner);
                    }
                }
            }
        }
        return list;
    }

    private List<PlatformOwner> alive(String key) {
        return of(key, PlatformState.STATE_UNLOAD, PlatformState.STATE_READY_TO_LOAD, PlatformState.STATE_LOADING,
                PlatformState.STATE_CACHE, PlatformState.STATE_USE, PlatformState.STATE_BLOCKING);
    }

    public boolean contains(String key) {
        return !alive(key).isEmpty();
    }

    public boolean allBlocking(String key) {
        return of(key, PlatformState.STATE_BLOCKING).size() == alive(key).size();
    }

    public boolean hasCachePlatform(String key) {
        return !of(key, PlatformState.STATE_CACHE).isEmpty();
    }

    public synchronized void putAll(List<PlatformOwner> owners, String state) {
        for (PlatformOwner owner : owners) {
            mTank.put(owner.getUniqueKey(), owner);
            List<PlatformOwner> list = mOwners.get(owner.getMediaBlockId());
            if (list == null) {
                list = new ArrayList<>();
                mOwners.put(owner.getMediaBlockId(), list);
            }
            list.add(owner);
        }
    }

    /**
     * Loads for a new request. When nothing can load and nothing is loading, the owners that
     * failed before are tried again.
     */
    public void loadUnloadPlatform(String key) {
        if (of(key, PlatformState.STATE_UNLOAD, PlatformState.STATE_LOADING).isEmpty()) {
            resetReadyToLoadPlatform(key);
        }
        continueToLoad(key);
    }

    /**
     * Starts unload owners by priority: prior ones (priority below the normal stub) first, up to
     * the theater's upper size at once; normal ones only when no prior one is left to load, up to
     * the lower size at once.
     */
    public void continueToLoad(String key) {
        List<PlatformOwner> loading = of(key, PlatformState.STATE_LOADING);
        List<PlatformOwner> unload = of(key, PlatformState.STATE_UNLOAD);
        if (unload.isEmpty()) {
            return;
        }
        Collections.sort(unload);
        int upper = 0;
        int lower = 0;
        boolean priorLeft = false;
        for (PlatformOwner owner : loading) {
            if (isPrior(owner)) {
                upper++;
                priorLeft = true;
            } else {
                lower++;
            }
        }
        List<PlatformOwner> picked = new ArrayList<>();
        for (PlatformOwner owner : unload) {
            if (isPrior(owner)) {
                priorLeft = true;
                if (upper < owner.getTheater().upperLevelLoadSize()) {
                    upper++;
                    picked.add(owner);
                }
            } else if (!priorLeft && lower < owner.getTheater().lowerLevelLoadSize()) {
                lower++;
                picked.add(owner);
            }
        }
        for (final PlatformOwner owner : picked) {
            // Platforms load on the main thread, as the ad SDKs expect.
            MainThreadScheduler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.getState().preload(owner);
                }
            });
        }
    }

    private static boolean isPrior(PlatformOwner owner) {
        return owner.getAdvertisers().getPriority() < PlatformOwner.NORMAL_PLATFORM_STUB_PRIORITY;
    }

    /**
     * Removes the owner; if it was loading, the theater hears that its load ended in failure.
     */
    public void remove(PlatformOwner owner) {
        boolean wasLoading = PlatformState.STATE_LOADING.equals(owner.getStatusCode());
        synchronized (this) {
            mTank.remove(owner.getUniqueKey());
            List<PlatformOwner> list = mOwners.get(owner.getMediaBlockId());
            if (list != null) {
                list.remove(owner);
            }
        }
        if (wasLoading) {
            owner.getTheater().monitorLoadingOnEnd(owner, false);
        }
    }

    /**
     * Owners that failed before may load again.
     */
    public synchronized void resetReadyToLoadPlatform(String key) {
        for (PlatformOwner owner : of(key, PlatformState.STATE_READY_TO_LOAD)) {
            moveTo(owner, owner.getState(), new PlatformUnloadState());
        }
    }

    /**
     * True when the key has nothing left to load, loading or cached.
     */
    public boolean isAllPlatformLoadFailed(String key) {
        return of(key, PlatformState.STATE_UNLOAD, PlatformState.STATE_LOADING, PlatformState.STATE_CACHE).isEmpty();
    }

    public boolean hasInLoading(String key) {
        return !of(key, PlatformState.STATE_LOADING).isEmpty();
    }

    /**
     * By the owner's key, else by its platform's own key: events carry the platform's, which is
     * built from the adapter's name and differs when the config names it by another key (GDT_V2).
     */
    public synchronized PlatformOwner getFromTank(String uniqueKey) {
        if (mTank.containsKey(uniqueKey)) {
            return mTank.get(uniqueKey);
        }
        for (PlatformOwner owner : mTank.values()) {
            if (owner.getPlatform() != null && owner.getPlatform().getUniqueId().equals(uniqueKey)) {
                return owner;
            }
        }
        return null;
    }

    /**
     * @return the cached owner with the lowest priority value, or null
     */
    public PlatformOwner getPlatformFromCache(String key) {
        List<PlatformOwner> cached = of(key, PlatformState.STATE_CACHE);
        return cached.isEmpty() ? null : Collections.min(cached);
    }

    public void reset(String key, String uniqueKey) {
        PlatformOwner owner = getFromTank(uniqueKey);
        if (owner != null) {
            owner.getState().reset(owner);
        }
    }

    /**
     * Level name of each owner of the key, true when one of that name is cached.
     */
    public Map<String, Boolean> getCachePlatformName(String key) {
        Map<String, Boolean> map = new HashMap<>();
        for (PlatformOwner owner : alive(key)) {
            String name = owner.getPlatform().getLevelName();
            map.put(name, Boolean.TRUE.equals(map.get(name)) || PlatformState.STATE_CACHE.equals(owner.getStatusCode()));
        }
        return map;
    }

    /**
     * Resets every owner of the key, which releases its platform and makes it loadable again.
     */
    public void releaseAll(String key) {
        for (PlatformOwner owner : alive(key)) {
            owner.getState().reset(owner);
        }
    }

    /**
     * Moves the owner only if it is still in from.
     *
     * @return whether it moved
     */
    public synchronized boolean moveTo(PlatformOwner owner, IPlatformState from, IPlatformState to) {
        if (owner.getState() != from) {
            return false;
        }
        owner.setState(to);
        return true;
    }

    public void dealWithBlocking() {
        for (PlatformOwner owner : of(null, PlatformState.STATE_BLOCKING)) {
            owner.getState().releaseBlock(owner);
        }
    }

    /**
     * @return true while any owner is loading
     */
    public boolean checkLoadingTimeOut() {
        return !of(null, PlatformState.STATE_LOADING).isEmpty();
    }

    public void dealWithTimeOut(long timeOutMillis) {
        long now = System.currentTimeMillis();
        for (PlatformOwner owner : of(null, PlatformState.STATE_LOADING)) {
            if (now - owner.getStartLoadingTime() > timeOutMillis) {
                owner.getState().onPreloadTimeOut(owner);
            }
        }
    }
}
