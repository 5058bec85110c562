/*
 * Keeps one process-wide map from string keys to arbitrary values, created when the class loads,
 * so every caller of get() sees the same entries.
 */
package com.valretix.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide in-memory key/value cache.
 */
public class CacheManager {
    private static final CacheManager sInstance = new CacheManager();
    private final Map<String, Object> mCache = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static CacheManager get() {
        return sInstance;
    }

    /**
     * ConcurrentHashMap rejects nulls, so a null key or value makes this throw
     * NullPointerException.
     */
    public void put(String key, Object value) {
        mCache.put(key, value);
    }

    /**
     * Returns null for a key that was never put; callers cast the value themselves.
     */
    public Object get(String key) {
        return mCache.get(key);
    }
}
