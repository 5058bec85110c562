package com.valretix.ioc.module.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the SDK modules, keyed by IModule.key().
 */
public class ModuleManager {
    private static final ModuleManager sInstance = new ModuleManager();
    private final Map<Class, IModule> mModules = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public void register(IModule module) {
        mModules.put(module.key(), module);
    }

    /**
     * @return the module registered under key, or null
     */
    @SuppressWarnings("unchecked")
    public <T extends IModule> T getModule(Class<T> key) {
        return (T) mModules.get(key);
    }
}
