package com.valretix.core.tsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the first SDK manager of each class, so all managers of one class share one init state.
 */
public class SDKCenter {
    private static final SDKCenter sInstance = new SDKCenter();
    private final Map<Class, IPlatformSDKManager> mManagers = new HashMap<>();

    private SDKCenter() {
    }

    public static SDKCenter getInstance() {
        return sInstance;
    }

    /**
     * Only stores: it is called from the manager's constructor.
     *
     * @return the manager registered first for this class
     */
    public synchronized IPlatformSDKManager register(IPlatformSDKManager manager) {
        IPlatformSDKManager registered = mManagers.get(manager.getClass());
        if (registered == null) {
            mManagers.put(manager.getClass(), manager);
            registered = manager;
        }
        return registered;
    }
}
