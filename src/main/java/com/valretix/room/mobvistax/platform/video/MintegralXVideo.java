/*
 * Adapts the Mintegral rewarded-video handler to the platform's video slot. checkBeforePreload
 * parses the placement and unit ids. preload checks mAppSecret, then on the UI thread creates the
 * handler if needed and loads it. show clears the reward flag, checks readiness, watches the host
 * activity and shows on the UI thread. The reward is not delivered from the SDK callbacks
 * themselves: they only set isReward, and afterActivityResumed later reads it when the host
 * activity resumes, emits reward and close events, and stops watching.
 */
package com.valretix.room.mobvistax.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

/**
 * MobVista video
 */
public class MintegralXVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_MintegralXVideo";
    private MTGRewardVideoHandler mRewardVideoHandler;
    /**
     * No method in this class assigns this field, so getStatusCode always returns
     * STATUS_CODE_INIT.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String unitId = "";
    private String placementId = "";
    /**
     * Set by onVideoComplete and onAdClose, cleared by show, and read in afterActivityResumed.
     */
    private boolean isReward = false;

    @Override
    public boolean checkBeforePreload() {
        // Uses the same "placement,unit" parsing as the splash. For example, "12,34" gives
        // placement "12" and unit "34", while a value with no comma becomes the unit id with an
        // empty placement.
        if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
            String[] split = mThirdPartyBlockId.split(",");
            if (split != null && split.length >= 2) {
                placementId = split[0];
                unitId = split[1];
            } else {
                // defaults
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }

        return super.checkBeforePreload();
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Mintegral : [id=" + getUniqueId() + "]");
        // A missing app secret fails the preload with 4003 before any SDK object is created.
        if (TextUtils.isEmpty(mAppSecret)) {
            LogUtil.w(TAG, LogMsgConstants.getParameterEmptyLogger("appSecret"));
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is created once and reused, so ids parsed by later
                // checkBeforePreload calls do not reach it. Later preloads only call load again.
                if (mRewardVideoHandler == null) {
                    initAd(getContext(), mThirdPartyBlockId);
                }
                mRewardVideoHandler.load();
            }
        });
    }


    private void initAd(Activity activity, String appCodeId) {
        mRewardVideoHandler = new MTGRewardVideoHandler(activity, placementId, unitId);
        mRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String placementId, String unitId) {
                // not listener it right now
            }

            @Override
            public void onVideoLoadSuccess(String placementId, String unitId) {
                LogUtil.d(TAG, "onVideoLoadSuccess" + mUniqueKey);
                callAdEvent(2);
            }

            @Override
            public void onVideoLoadFail(String s) {
                LogUtil.d(TAG, "onVideoLoadFail:" + s);
                callLoadFailedEvent(1800, s);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                callAdEvent(4);
            }

            @Override
            public void onAdClose(boolean rewardSuccess, String userid, float rewardAmout) {
                LogUtil.d(TAG, "onAdClose: " + rewardSuccess);
                // This overwrites any value that onVideoComplete set, so isReward holds the result
                // of whichever of the two callbacks fired last.
                isReward = rewardSuccess;
            }

            @Override
            public void onShowFail(String s) {
                LogUtil.d(TAG, "onShowFail: " + s);
                callShowFailedEvent(2600, s);
            }

            @Override
            public void onVideoAdClicked(String placementId, String unitId) {
                LogUtil.d(TAG, "onVideoAdClicked: " + placementId);
                callAdEvent(8);
            }

            @Override
            public void onVideoComplete(String placementId, String unitId) {
                LogUtil.d(TAG, "onVideoComplete: " + mUniqueKey);
                isReward = true;
            }

            @Override
            public void onEndcardShow(String placementId, String unitId) {
                LogUtil.d(TAG, "onEndcardShow: " + mUniqueKey);
            }
        });
    }


    @Override
    public void show() {
        LogUtil.i(TAG, "Mintegral showAd: " + mUniqueKey);
        // Clears the flag so that a reward earned in an earlier show cannot carry over.
        isReward = false;

        if (mRewardVideoHandler == null || !mRewardVideoHandler.isReady()) {
            LogUtil.w(TAG, "No ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }

        // The watched activity is the one that afterActivityResumed compares against when it
        // decides that playback has ended.
        watchActivity(getContext());
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoHandler.show("1");
                report(4100);
            }
        });
    }

    @Override
    public void afterActivityResumed(Activity activity) {
        // Resumes of any other activity are ignored.
        if (getContext() == null || getContext() != activity) {
            return;
        }
        LogUtil.d(TAG, "afterActivityResumed: isReward=" + isReward);
        // callReward is called only when a reward was earned, but events 16 and 8193 are sent
        // either way. Unwatching afterwards stops later resumes from repeating these events.
        if (isReward) {
            callReward(isReward);
        }
        callAdEvent(16);
        callAdEvent(8193);
        unWatchActivity(getContext());

    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String[] requiredPermission() {
        // No runtime permissions are requested for this platform.
        return new String[0];
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGXSDKManager();
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }


    @Override
    public String getPlatformVersion() {
        return "15.3.02";
    }
}
