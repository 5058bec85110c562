/*
 * Fills every hook of the Theater base for ad type 5 with an empty or no-op answer: an empty
 * platform list, no platform created, no preload started, and nothing done on show, stand-by,
 * release or bus events. Only director results reach the deploy.
 */
package com.valretix.core.crew.ad.nativeAD;

import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.platform.base.BasicPlatform;

/**
 * Old native ads (type 5). No channel registers a platform for this type, so none is built and
 * every load ends with "no available platform" (1500) through the director.
 */
public class OldNativeTheater extends Theater<OldNativeDeploy, BasicPlatform> {

    @Override
    protected int getAdType() {
        return 5;
    }

    @Override
    public String getPlatformListString() {
        return "";
    }

    /**
     * Returning null means that no advertiser in the config yields a platform of this type.
     */
    @Override
    protected BasicPlatform createPlatformFrom(String ourBlockId, Advertisers advertisers) {
        return null;
    }

    @Override
    protected void setEnvBeforePreload(BasicPlatform platform, OldNativeDeploy deploy, PlatformOwner owner) {
    }

    /**
     * Reports false because no preload is started.
     */
    @Override
    protected boolean onPreload(BasicPlatform platform, OldNativeDeploy deploy, PlatformOwner owner) {
        return false;
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaId) {
        return false;
    }

    /**
     * Every director result, whatever its code, is forwarded to the deploy as event 100 with the
     * same Result object.
     */
    @Override
    protected void receiveEventFromParent(OldNativeDeploy deploy, Result result) {
        deploy.onReceiveEvent(100, result);
    }

    @Override
    protected void onShow(OldNativeDeploy deploy, String blockId, PlatformOwner owner, BasicPlatform platform) {
    }

    @Override
    protected void onStandBy(OldNativeDeploy deploy, String blockId, PlatformOwner owner, BasicPlatform platform) {
    }

    @Override
    public void onRelease(String blockId, PlatformOwner owner) {
    }

    @Override
    public int upperLevelLoadSize() {
        return 1;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

    /**
     * Bus events for type 5 are ignored.
     */
    @Override
    public void dispatchEvent(AdEvent event) {
    }
}
