/*
 * Plugs interstitial platforms into the Theater base: InterstitialFactory builds each one from an
 * advertiser's settings, the platform gets the deploy's context and preloads, and show asks it to
 * display. Bus events from a platform update the pool by the platform's unique id and go on to the
 * InterstitialCallback of the deploy registered for the platform's media block id. Failures
 * decided by the director arrive through receiveEventFromParent instead.
 */
package com.valretix.core.crew.ad.insertstitial;

import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.InterstitialFactory;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.interstitial.BaseInsertPlatform;

/**
 * Interstitial ads (type 2). Platform events go to the callback of the deploy of the platform's
 * block.
 */
public class InterstitialTheater extends Theater<InterstitialDeploy, BaseInsertPlatform> {

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    public String getPlatformListString() {
        return InterstitialFactory.getInstance().getPlatformList();
    }

    /**
     * Every advertiser field goes to the factory unchanged, together with whether the theater runs
     * in share mode.
     */
    @Override
    protected BaseInsertPlatform createPlatformFrom(String ourBlockId, Advertisers advertisers) {
        return InterstitialFactory.getInstance().obtainAdPlugin(advertisers.getThirdPartyName(), advertisers.getThirdPartyAppKey(),
                advertisers.getThirdPartyAppSecret(), ourBlockId, advertisers.getThirdPartyBlockId(), advertisers.getLevel(),
                advertisers.getAdsVersion(), advertisers.isPriorConfig(), isShareMethod());
    }

    /**
     * The context is the only thing an interstitial gets before preload, whereas a splash also
     * gets a container and a skip view.
     */
    @Override
    protected void setEnvBeforePreload(BaseInsertPlatform platform, InterstitialDeploy deploy, PlatformOwner owner) {
        platform.setContext(deploy.getContext());
    }

    /**
     * Starts the preload and reports true at once; the outcome is not known here and comes back
     * later as bus events handled in dispatchEvent.
     */
    @Override
    protected boolean onPreload(BaseInsertPlatform platform, InterstitialDeploy deploy, PlatformOwner owner) {
        platform.preload();
        return true;
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaId) {
        return false;
    }

    @Override
    protected void receiveEventFromParent(InterstitialDeploy deploy, Result result) {
        MGInterstitialAd.InterstitialCallback callback = deploy.getListener();
        if (callback == null) {
            return;
        }
        // Code 1500 means no platform could load and becomes onLoadFailed; any other code, for
        // example 2001 with message m, becomes onShowFailed(2001, m).
        if (result.getCode() == 1500) {
            callback.onLoadFailed(result.getCode(), result.getMsg());
        } else {
            callback.onShowFailed(result.getCode(), result.getMsg());
        }
    }

    @Override
    protected void onShow(InterstitialDeploy deploy, String blockId, PlatformOwner owner, BaseInsertPlatform platform) {
        platform.show();
    }

    @Override
    protected void onStandBy(InterstitialDeploy deploy, String blockId, PlatformOwner owner, BaseInsertPlatform platform) {
    }

    @Override
    public void onRelease(String blockId, PlatformOwner owner) {
    }

    /**
     * Returns 2 as the upper level load size, against 1 for the lower level.
     */
    @Override
    public int upperLevelLoadSize() {
        return 2;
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
        InterstitialDeploy deploy = mDirecter.getDeploy(platform.getMediaBlockId());
        // When no deploy is registered for the block id, the pool bookkeeping below still runs and
        // only the callback is skipped.
        MGInterstitialAd.InterstitialCallback callback = deploy == null ? null : deploy.getListener();
        switch (event.getWhat()) {
            // Event 2 calls sitDown with the block id and unique id; 4097 and 4098 only update the
            // pool and never reach the app.
            case 2:
                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;
            case 4097:
                preloadFailOrShowFail(platform.getUniqueId());
                break;
            case 4098:
                loadFail(platform.getUniqueId());
                break;
            // A show failure (4099) both updates the pool and passes the event's code and message
            // to the app.
            case 4099:
                showFailed(platform.getUniqueId());
                if (callback != null) {
                    callback.onShowFailed(event.getCode(), event.getMsg());
                }
                break;
            case 4:
                if (callback != null) {
                    callback.onShow();
                }
                break;
            case 8:
                if (callback != null) {
                    callback.onClick();
                }
                break;
            // Event 16 marks the platform consumed before calling onClose, so the pool changes
            // even when there is no listener.
            case 16:
                consumed(platform.getUniqueId());
                if (callback != null) {
                    callback.onClose();
                }
                break;
            default:
                break;
        }
    }
}
