package com.valretix.platform.base;

import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

/**
 * Root of the platform hierarchy: the contract every ad platform fulfils. Platforms are created by
 * reflection, so subclasses keep a public no-arg constructor.
 */
public abstract class AtomPlatform {

    public abstract boolean checkBeforeInit();

    public abstract boolean checkBeforePreload();

    public abstract boolean isSupported();

    public abstract String getMediaBlockId();

    public abstract String getThirdPartyBlockId();

    public abstract String getUniqueId();

    public abstract int getThirdPartyLevel();

    public abstract void initThirdPartySDK(InitCallback initCallback);

    public abstract boolean isSDKInclude();

    public abstract String getPlatformTypeName();

    public abstract void destroy();

    /** ad type code: 1 video, 2 interstitial, 4 splash, 7 banner, 8 feed, 10 native, 11 express */
    public abstract int getPlatformType();

    /** must not return null */
    public abstract String getThirdPartyName();

    public abstract String getPlatformVersion();

    public abstract IPlatformSDKManager getPlatformSDKManager();
}
