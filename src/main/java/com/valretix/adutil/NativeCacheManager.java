/*
 * Process-wide store of loaded old-style native ads, keyed by block id and platform name joined
 * with "|". The ConcurrentHashMap lets loaders and readers on different threads use it at once.
 */
package com.valretix.adutil;

import com.valretix.adutil.parser.NativeAdBeanPro;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded old-style native ads, by block id and platform name.
 */
public class NativeCacheManager {
    private static final NativeCacheManager sInstance = new NativeCacheManager();
    private final Map<String, NativeAdBeanPro> mCache = new ConcurrentHashMap<>();

    public static NativeCacheManager getInstance() {
        return sInstance;
    }

    public void putNativeCache(String blockId, String platformName, NativeAdBeanPro bean) {
        // A second put for the same pair replaces the earlier bean. A null bean throws, because
        // ConcurrentHashMap refuses null values.
        mCache.put(blockId + "|" + platformName, bean);
    }

    public NativeAdBeanPro getNativeCache(String blockId, String platformName) {
        return mCache.get(blockId + "|" + platformName);
    }
}
