/*
 * Plugs splash platforms into the Theater base: SplashFactory builds each one, the platform gets
 * the deploy's context, container and skip view before it preloads, and show asks it to display.
 * Platform bus events update the pool by unique id and reach the SplashAdListener of the deploy
 * found by the platform's media block id. Director failures arrive through receiveEventFromParent
 * and become load or show failures on the deploy.
 */
package com.valretix.core.crew.ad.splash;

import com.valretix.ValretixAdsError;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.splash.BaseSplashPlatform;

/**
 * Splash ads (type 4). One source loads at a time, because a splash platform draws into the
 * deploy's container. Platform events go to the deploy's splash listener.
 */
public class SplashTheater extends Theater<SplashDeploy, BaseSplashPlatform> {

    @Override
    protected int getAdType() {
        return 4;
    }

    @Override
    public String getPlatformListString() {
        return SplashFactory.getInstance().getPlatformList();
    }

    @Override
    protected BaseSplashPlatform createPlatformFrom(String ourBlockId, Advertisers advertisers) {
        // Every advertiser field goes to the factory unchanged, together with whether the theater
        // runs in share mode.
        return SplashFactory.getInstance().obtainAdPlugin(advertisers.getThirdPartyName(), advertisers.getThirdPartyAppKey(),
                advertisers.getThirdPartyAppSecret(), ourBlockId, advertisers.getThirdPartyBlockId(), advertisers.getLevel(),
                advertisers.getAdsVersion(), advertisers.isPriorConfig(), isShareMethod());
    }

    @Override
    protected void setEnvBeforePreload(BaseSplashPlatform platform, SplashDeploy deploy, PlatformOwner owner) {
        // Unlike an interstitial, a splash also receives the deploy's container and skip view
        // here, not just its context.
        platform.setContext(deploy.getContext());
        platform.setAdContainer(deploy.getContainer());
        platform.setSkipView(deploy.getSkipView());
    }

    /**
     * Starts the preload and reports true at once; the outcome comes back later as bus events
     * handled in dispatchEvent.
     */
    @Override
    protected boolean onPreload(BaseSplashPlatform platform, SplashDeploy deploy, PlatformOwner owner) {
        platform.preload();
        return true;
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaId) {
        return false;
    }

    @Override
    protected void receiveEventFromParent(SplashDeploy deploy, Result result) {
        // The code is put in front of the message, so code 1500 with message "none" becomes "1500
        // none".
        String msg = result.getCode() + " " + result.getMsg();
        // 1500 becomes an internal-error load failure for the result's block id, 2001 and 2002
        // become show failures, and any other code is dropped.
        if (result.getCode() == 1500) {
            deploy.onAllPlatformLoadFailed(result.getBlockID(), ValretixAdsError.INTERNAL_ERROR, msg);
        } else if (result.getCode() == 2001 || result.getCode() == 2002) {
            deploy.showFailedOnDice(result.getBlockID(), ValretixAdsError.SHOW_ERROR, msg);
        }
    }

    @Override
    protected void onShow(SplashDeploy deploy, String blockId, PlatformOwner owner, BaseSplashPlatform platform) {
        platform.show();
    }

    @Override
    protected void onStandBy(SplashDeploy deploy, String blockId, PlatformOwner owner, BaseSplashPlatform platform) {
    }

    @Override
    public void onRelease(String blockId, PlatformOwner owner) {
    }

    /**
     * Returns 1 for both the upper and the lower level load size.
     */
    @Override
    public int upperLevelLoadSize() {
        return 1;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

    @Override
    public void dispatchEvent(AdEvent event) {
        // The platform is never null here, because AdBus only calls a dispatcher for events whose
        // platform is set.
        BasicPlatform platform = event.getPlatform();
        String id = platform.getMediaBlockId();
        SplashDeploy deploy = mDirecter.getDeploy(id);
        // When no deploy is registered for the id, the pool updates below still run and only the
        // listener calls are skipped.
        SplashAdListener listener = deploy == null ? null : deploy.getSplashAdListener();
        switch (event.getWhat()) {
            // Event 2 calls sitDown with the block id and unique id; 4097 and 4098 only update the
            // pool and never reach the app.
            case 2:
                sitDown(id, platform.getUniqueId());
                break;
            case 4097:
                preloadFailOrShowFail(platform.getUniqueId());
                break;
            case 4098:
                loadFail(platform.getUniqueId());
                break;
            // A show failure marks the pool and then hands the block id, code and message to
            // onAdsFailure.
            case 4099:
                showFailed(platform.getUniqueId());
                if (listener != null) {
                    listener.onAdsFailure(id, event.getCode(), event.getMsg());
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onAdsPresent(id);
                }
                break;
            case 8:
                if (listener != null) {
                    listener.onAdsClick(id);
                }
                break;
            case 16:
            case 64:
                // Skipped (64) or finished (16): the ad is used up; a new splash loads only on
                // the next request.
                consumedOnly(platform.getUniqueId());
                if (listener != null) {
                    // The listener receives 1 for what 64 and 0 for what 16.
                    listener.onAdsDismissed(id, event.getWhat() == 64 ? 1 : 0);
                }
                break;
            case 4102:
                // instanceof also rejects null params, so a 4102 event that carries anything but a
                // Long never calls onTick.
                if (listener != null && event.getParams() instanceof Long) {
                    listener.onTick((Long) event.getParams());
                }
                break;
            default:
                break;
        }
    }
}
