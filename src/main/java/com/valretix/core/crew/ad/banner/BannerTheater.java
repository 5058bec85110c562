/*
 * Supplies the banner-specific steps of the generic Theater. Platforms are built by BannerFactory
 * from each Advertisers config, given the deploy's slot and context, bound to the media block id
 * and loaded. dispatchEvent turns platform events into pool bookkeeping (sitDown, consumedOnly,
 * loadFail, showFailed) and into BannerDeploy callbacks, which it finds by media block id. Display
 * happens in onShow, drawing into the container that BannerDeploy.show stored. Releasing a block
 * id also clears this type's PlatformPool entries, and each released owner's platform is unbound
 * and destroyed.
 */
package com.valretix.core.crew.ad.banner;

import android.util.Log;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.factory.BannerFactory;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.core.PlatformStatusListener;

public class BannerTheater extends Theater<BannerDeploy, BaseBannerPlatform> {

    @Override
    protected int getAdType() {
        // Seven is also the key used for PlatformPool.getInstance in releaseMediaBlockId, so the
        // two must stay equal.
        return 7;
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String blockId) {
        // Returns false without the standBy call that FeedTheater makes here.
        return false;
    }

    @Override
    public String getPlatformListString() {
        return BannerFactory.get().getPlatformList();
    }

    @Override
    protected BaseBannerPlatform createPlatformFrom(String ourBlockId, Advertisers advertisers) {
        // Every Advertisers field is passed positionally, together with isShareMethod(). The
        // argument order must match obtainAdPlugin's parameter order.
        return BannerFactory.get().obtainAdPlugin(
                advertisers.getThirdPartyName(),
                advertisers.getThirdPartyAppKey(),
                advertisers.getThirdPartyAppSecret(),
                ourBlockId,
                advertisers.getThirdPartyBlockId(),
                advertisers.getLevel(),
                advertisers.getAdsVersion(),
                advertisers.isPriorConfig(),
                isShareMethod()
        );
    }

    @Override
    protected boolean onPreload(BaseBannerPlatform platform, BannerDeploy deploy, PlatformOwner owner) {
        Log.d(TAG, " call " + platform.getClass().getSimpleName() + " to preload");
        // Binding to the media block id before load() lets later events report getMediaBlockId,
        // which dispatchEvent uses to find the deploy.
        platform.bind(owner.getMediaBlockId());
        platform.load();
        return true;
    }


    @Override
    protected void setEnvBeforePreload(BaseBannerPlatform platform, BannerDeploy deploy, PlatformOwner owner) {
        // Slot and context come from the deploy, so each platform loads with the requesting
        // caller's parameters.
        platform.setLoadParams(deploy.getAdslot());
        platform.setContext(deploy.getContext());
    }

    protected void notifyDeploy(String blockId, PlatformStatusListener.StatusBean statusBean) {
        // The platform's life code becomes the Result code, and the deploy's switch then branches
        // on it. For example, life code 104 leads to BannerDeploy.onLoaded, and 100 leads to
        // onLoadFailed with the status message.
        Result result = new Result()
                .setCode(statusBean.getLifeCode())
                .setMsg(statusBean.getMsg())
                .setBlockID(blockId);
        BannerDeploy deploy = mDirecter.getDeploy(blockId);
        if (deploy != null) {
            deploy.onReceiveEvent(result.getCode(), result);
        }
    }

    @Override
    public void dispatchEvent(AdEvent event) {
        BasicPlatform inner = event.getPlatform();
        BannerDeploy curDeploy = null;
        switch (event.getWhat()) {
            case 2://缓存加载成功
                LogUtil.d(TAG, "cache: " + inner.getUniqueId());
                // A cached load seats the platform under its media block id. No deploy callback
                // fires here; onLoaded only comes through notifyDeploy.
                sitDown(inner.getMediaBlockId(), inner.getUniqueId());
                break;
            case 4://正式进入展示
                LogUtil.d(TAG, "play: " + inner.getUniqueId());
                curDeploy = mDirecter.getDeploy(inner.getMediaBlockId());
                if (curDeploy != null) {
                    curDeploy.onShow();
                }
                break;
            case 16://关闭
                LogUtil.d(TAG, "close: " + inner.getUniqueId());
                // The owner is marked consumed before the caller's onClose runs.
                consumedOnly(inner.getUniqueId());
                curDeploy = mDirecter.getDeploy(inner.getMediaBlockId());
                if (curDeploy != null) {
                    curDeploy.onClose();
                }
                break;
            case 8://点击
                LogUtil.d(TAG, "click: " + inner.getUniqueId());
                curDeploy = mDirecter.getDeploy(inner.getMediaBlockId());
                if (curDeploy != null) {
                    curDeploy.onClick();
                }
                break;
            case 4098: //加载失败
                LogUtil.d(TAG, "load fail: " + inner.getUniqueId() + "  " + event.getBindMessage());
                // Load and show failures update only the pool by unique id. Any caller
                // notification arrives separately through receiveEventFromParent.
                loadFail(inner.getUniqueId());
                break;
            case 4099: //展示失败
                LogUtil.d(TAG, "load show: " + inner.getUniqueId() + "  " + event.getBindMessage());
                showFailed(inner.getUniqueId());
                break;
            default:
                break;
        }
    }


    @Override
    protected void receiveEventFromParent(BannerDeploy proxy, Result params) {
        // Only codes 2002 and 1500 are forwarded: the first to showFailOnDice, the second to
        // loadFailed. Any other code is dropped.
        if (params.getCode() == 2002) {
            proxy.showFailOnDice(params.getBlockID(), params.getCode(), params.getMsg());
        } else if (params.getCode() == 1500) {
            proxy.loadFailed(params.getCode(), params.getMsg());
        }
    }

    /**
     * Left empty: a standby triggers nothing for banners, and display happens only in onShow.
     */
    @Override
    protected void onStandBy(BannerDeploy proxy, String blockId, PlatformOwner owner, BaseBannerPlatform platform) {

    }

    @Override
    protected void onShow(BannerDeploy proxy, String blockId, PlatformOwner owner, BaseBannerPlatform platform) {
        // Uses the container from BannerDeploy.show, which is why show() must run before the
        // theater reaches this step.
        platform.show(proxy.mInnerContainer.get());
    }


    @Override
    public void releaseMediaBlockId(String blockId) {
        // The base class releases first, then every pooled platform of this type under the block
        // id is released.
        super.releaseMediaBlockId(blockId);
        PlatformPool.getInstance(getAdType()).releaseAll(blockId);
    }

    @Override
    public void onRelease(String blockId, PlatformOwner entity) {
        Log.d(TAG, "onRelease: " + entity.getPlatform().getUniqueId());
        BaseBannerPlatform platform = (BaseBannerPlatform) entity.getPlatform();
        // Unbinding before destroy detaches the platform from its block id before it is torn down.
        platform.unbind();
        platform.destroy();
    }

    @Override
    public int upperLevelLoadSize() {
        // One platform is loaded at each of the upper and lower levels.
        return 1;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

}
