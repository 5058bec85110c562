/*
 * Implements the rewarded video ad over VideoDeploy with type code 1, built from a plain block id.
 * load() validates and then delegates, and isValid asks the type-1 Director whether the block has
 * a ready ad. show passes the current activity and block id to the deploy, and ProxyVideoCallback
 * re-posts every deploy event, including the reward flag, to the caller's callback through
 * MainThreadScheduler.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.crew.Director;
import com.valretix.core.crew.ad.video.VideoDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGVideoAd;
import com.valretix.openapi.base.BaseAd;

/**
 * 用于：激励视频
 */
public class MGVideoImpl extends BaseAd<MGVideoAd.VideoCallback> implements MGVideoAd {
    private final VideoDeploy mDeploy;

    public MGVideoImpl(Activity activity, String blockId, VideoCallback callback) {
        super(activity, blockId, callback);
        // The type 1 used here must match getAdType and the Director lookup in isValid.
        mDeploy = new VideoDeploy(1, activity, blockId, new ProxyVideoCallback());
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    public void load() {
        // The failure codes are 6001 for an SDK that is not ready, 4004 for a missing activity and
        // 4008 for an empty block id; failures go to onLoadedFailed and are not thrown.
        if (!ValreTixAdSDK.isSdkReady()) {
            postLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
            return;
        }
        if (mActivity.get() == null) {
            postLoadFailed(4004, "Activity is null of destroy");
            return;
        }
        if (TextUtils.isEmpty(mMediaBlockId)) {
            postLoadFailed(4008, "media block id is null");
            return;
        }
        reportMediaRequest();
        alreadyCallLoad = true;
        mDeploy.load();
    }

    @Override
    public boolean isValid() {
        // The result is false, without querying Director, when the SDK is not ready.
        return ValreTixAdSDK.isSdkReady() && Director.get(1).isReady(mMediaBlockId);
    }

    @Override
    public void show() {
        reportMediaShow();
        // The activity is read from mActivity at show time, not kept from construction, and the
        // show is reported before the deploy runs.
        mDeploy.show(mActivity.get(), mMediaBlockId);
    }

    @Override
    public void release() {
        mDeploy.release();
    }

    private void postLoadFailed(final int code, final String msg) {
        MainThreadScheduler.post(() -> {
            if (mCallback != null) {
                // The video callback names its load failure onLoadedFailed, so this helper differs
                // from the postLoadFailed of the other ads.
                mCallback.onLoadedFailed(code, msg);
            }
        });
    }

    /**
     * Relays the deploy's events to the caller's callback on the main thread.
     */
    private class ProxyVideoCallback implements VideoCallback {
        @Override
        public void onPlay() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onPlay();
                }
            });
        }

        @Override
        public void onClick() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onClick();
                }
            });
        }

        @Override
        public void onClose() {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onClose();
                }
            });
        }

        @Override
        public void onReward(final boolean isReward) {
            // isReward is captured as a final value, so the posted task delivers the flag as it
            // was when the event arrived.
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onReward(isReward);
                }
            });
        }

        @Override
        public void onLoaded() {
            // Only onLoaded reports the cache, on the deploy's thread, before posting.
            reportMediaCache();
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onLoaded();
                }
            });
        }

        @Override
        public void onLoadedFailed(final int code, final String message) {
            postLoadFailed(code, message);
        }

        @Override
        public void onPlayFailed(final int code, final String message) {
            MainThreadScheduler.post(() -> {
                if (mCallback != null) {
                    mCallback.onPlayFailed(code, message);
                }
            });
        }
    }
}
