/*
 * Supplies the video-specific hooks for the generic Theater. Platforms are built through
 * VideoFactory from an Advertisers entry, given the deploy's context and preloaded, then shown
 * against the block id in mCurUsingID. dispatchEvent receives AdEvents from the platforms and
 * updates pool state through sitDown, loadFail, preloadFailOrShowFail, showFailed and consumed. It
 * then forwards playback events to the listener of the VideoDeploy registered in mDirecter under
 * mCurUsingID. receiveEventFromParent maps two result codes from the parent into the deploy's
 * failure callbacks.
 */
package com.valretix.core.crew.ad.video;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.VideoFactory;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.video.BaseVideoPlatform;

public class VideoTheater extends Theater<VideoDeploy, BaseVideoPlatform> {

    @Override
    public String getPlatformListString() {
        return VideoFactory.getInstance().getPlatformList();
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String uniqueId) {
        return false;
    }

    @Override
    protected BaseVideoPlatform createPlatformFrom(String adPlatform, Advertisers advertisers) {
        // The fourth argument is passed as an empty string, and the share flag comes from
        // isShareMethod, which returns true in this class.
        return VideoFactory.getInstance()
                .obtainAdPlugin(advertisers.getThirdPartyName(), advertisers.getThirdPartyAppKey(), // mAppKey
                        advertisers.getThirdPartyAppSecret(), // mSecret
                        "", advertisers.getThirdPartyBlockId(), advertisers.getLevel(),
                        advertisers.getAdsVersion(), advertisers.isPriorConfig(), isShareMethod()
                );
    }

    @Override
    protected boolean onPreload(BaseVideoPlatform basicPlatform, VideoDeploy deploy, PlatformOwner owner) {
        // preload() is only started here, and the method returns true whatever the platform does
        // with that call.
        basicPlatform.preload();
        return true;
    }

    @Override
    protected void onShow(VideoDeploy deploy, String usingID,
                          PlatformOwner usingPlatformOwner, final BaseVideoPlatform usingPlatform) {
        // The platform is tagged with mCurUsingID, the same field the event handlers below use to
        // find the deploy, and is marked as non-reward before show() is called.
        usingPlatform.setCurMediaBlockId(mCurUsingID);// ourblockid
        usingPlatform.setIsReward(false);
        usingPlatform.setContext(deploy.getContext());
        usingPlatform.show();
    }

    @Override
    protected void setEnvBeforePreload(BaseVideoPlatform basicPlatform, VideoDeploy deploy, PlatformOwner owner) {
        basicPlatform.setContext(deploy.getContext());
    }

    @Override
    protected void onStandBy(VideoDeploy deploy, String platformId, PlatformOwner owner, BaseVideoPlatform usingPlatform) {

    }

    @Override
    public void onRelease(String uniqueId, PlatformOwner owner) {

    }

    @Override
    protected void receiveEventFromParent(VideoDeploy deploy, Result result) {
        // Only codes 1500 and 2002 are forwarded: 1500 goes to the deploy's load-failed path and
        // 2002 to its play-failed path, while every other code is ignored.
        switch (result.getCode()) {
            case 1500:
                /**
                 * Received all platform load fail event
                 */
                deploy.onAllPlatformLoadFailed(result.getBlockID(), result.getCode(), result.getMsg());
                break;
            case 2002:
                deploy.showFailedOnDice(result.getBlockID(), result.getCode(), result.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    public int lowerLevelLoadSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isShareMethod() {
        return true;
    }

    @Override
    public int upperLevelLoadSize() {
        return 2;
    }

    // 平台相关
    @Override
    public void dispatchEvent(AdEvent event) {
        // Each branch looks the deploy up by mCurUsingID rather than by the platform's own ids, so
        // listener calls reach whichever deploy is registered under the block id currently in use.
        // If none is registered, the branch returns after any pool update.
        BasicPlatform platform = event.getPlatform();
        int what = event.getWhat();
        switch (what) {

            case 2:
                LogUtil.d(TAG, "onAdLoaded: ");
                // A loaded event seats the platform by its media block id and unique id, and no
                // listener is called here.
                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;

            /**
             * preload fail or show fail
             */
            case 4097:
                LogUtil.d(TAG, "onAdFailed ourBlockId :" + mCurUsingID
                        + " error=" + event.getCode() + " msg=" + event.getMsg());
                // Pool state is updated before the deploy lookup, so the failure is recorded even
                // when no deploy remains for mCurUsingID.
                preloadFailOrShowFail(platform.getUniqueId());
                if (mDirecter.getDeploy(mCurUsingID) == null) {
                    return;
                }
                break;

            /**
             * load fail
             */
            case 4098:
                LogUtil.d(TAG, "onAdFailed ourBlockId :" + mCurUsingID
                        + " error=" + event.getCode() + " msg=" + event.getMsg());
                loadFail(platform.getUniqueId());
                if (mDirecter.getDeploy(mCurUsingID) == null) {
                    return;
                }
                break;

            /**
             * Video on show fail
             */
            case 4099:
                // showFailed runs before the lookup. Only when a deploy is found does its listener
                // receive the event's code and message through onPlayFailed.
                showFailed(platform.getUniqueId());
                VideoDeploy deployScrapOnVideoError = mDirecter.getDeploy(mCurUsingID);
                LogUtil.e(TAG, "onPlayFailed: ourBlockId=" + mCurUsingID + " platformId=" + platform.getUniqueId());
                if (deployScrapOnVideoError == null) {
                    return;
                }
                deployScrapOnVideoError.getAdsListener().onPlayFailed(event.getCode(), event.getMsg());
                break;

            case 8:
                LogUtil.d(TAG, "onVideoClicked: ourBlockId=" + mCurUsingID);
                VideoDeploy deployScrapOnVideoClick = mDirecter.getDeploy(mCurUsingID);
                if (deployScrapOnVideoClick == null) {
                    return;
                }
                deployScrapOnVideoClick.getAdsListener().onClick();
                break;
            case 16:
                LogUtil.d(TAG, "onVideoClosed :" + mCurUsingID);
                VideoDeploy deployScrapOnVideoClosed = mDirecter.getDeploy(mCurUsingID);
                if (deployScrapOnVideoClosed == null) {
                    return;
                }
                deployScrapOnVideoClosed.getAdsListener().onClose();
                break;

            case 4:
                LogUtil.d(TAG, "onVideoStarted: ourBlockId=" + mCurUsingID + ", platform=" + platform);
                VideoDeploy deployScrapOnVideoStarted = mDirecter.getDeploy(mCurUsingID);
                if (deployScrapOnVideoStarted == null) {
                    return;
                }
                deployScrapOnVideoStarted.getAdsListener().onPlay();
                break;

            case 8193:
                LogUtil.d(TAG, "onUnlockPlatform ：" + platform.getUniqueId());

                // The deploy found here is kept in mLastDeployForShare before consumed is called.
                // When no deploy is found, the platform is not marked consumed.
                mLastDeployForShare = mDirecter.getDeploy(mCurUsingID);
                if (mLastDeployForShare == null) {
                    LogUtil.e(TAG, "onUnlockPlatform ：try to preload for next time , but deploy not found");
                    return;
                }
                consumed(platform.getUniqueId());
                break;


            case 32:
                // The reward flag stays false when the event carries no params; otherwise params
                // must be a Boolean, since it is cast and unboxed.
                boolean canReward = false;
                if (event.getParams() == null) {
                    LogUtil.d(TAG, "onVideoReward: Platform do not give params, check the code, Platform is " + platform.getThirdPartyName());
                } else {
                    canReward = (Boolean) event.getParams();
                }
                LogUtil.d(TAG, "onVideoReward :" + mCurUsingID + " " + canReward);
                VideoDeploy deployScrapOnVideoReward = mDirecter.getDeploy(mCurUsingID);
                if (deployScrapOnVideoReward == null) {
                    return;
                }
                deployScrapOnVideoReward.getAdsListener().onReward(canReward);
                break;

            default:
                break;
        }
    }

}
