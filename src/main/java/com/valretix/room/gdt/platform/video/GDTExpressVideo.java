/*
 * Wraps the express reward-video ad from the com.qq.e SDK as a BaseVideoPlatform adapter. preload
 * builds a fresh ad bound to a ProxyListener and starts loading it on the UI thread. show checks
 * the ad's validity and either reports a show failure or displays the ad on the UI thread. The
 * SDK's callbacks arrive in ProxyListener, which turns them into base-class events and reward
 * results. The inherited flags isCallShow and isReward are shared: show and preload set them, and
 * onError and onClose read them. preload must run before show, because show dereferences
 * mRewardVideoAD without a null check.
 */
package com.valretix.room.gdt.platform.video;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Map;

public class GDTExpressVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + "GDTExpressVideo";
    /**
     * Replaced on every preload, and the previous instance is destroyed first, so at most one ad
     * object is live per adapter.
     */
    private ExpressRewardVideoAD mRewardVideoAD;

    @Override
    public void init(String appId, String appKey, String placmentId, String blockId, int cacheSize, boolean onlyWifi, boolean specialAdapter) {
        super.init(appId, appKey, placmentId, blockId, cacheSize, onlyWifi, specialAdapter);
        // Turns off the base class's automatic report for code 4, because ProxyListener.onExpose
        // sends that report itself once the SDK signals exposure.
        cancelAutoReport(4);
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload: " + getUniqueId());
        // The old ad is destroyed even if it was never shown, and each new ad gets its own
        // ProxyListener.
        if (mRewardVideoAD != null) {
            mRewardVideoAD.destroy();
        }
        mRewardVideoAD = new ExpressRewardVideoAD(getContext(),getThirdPartyBlockId(),new ProxyListener());
        mRewardVideoAD.setVolumeOn(true);
        // Cleared so that an onError during this load is reported as a load failure rather than a
        // show failure.
        isCallShow = false;
        // Loading is posted through the context's runOnUiThread, so preload may return before
        // loadAD has run.
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mRewardVideoAD.loadAD();
            }
        });
    }

    @Override
    public void show() {
        LogUtil.d(TAG, "show: " + getUniqueId());
        // Resetting isReward keeps a reward from an earlier playback out of this one's onClose.
        // Setting isCallShow makes any later onError count as a show failure.
        isReward = false;
        isCallShow = true;
        VideoAdValidity videoAdValidity = mRewardVideoAD.checkValidity();
        // Sent before the validity switch, so it goes out on every show call, including the SHOWED
        // and OVERDUE cases that then fail.
        report(4100);
        switch (videoAdValidity) {
            case SHOWED:
                LogUtil.w(TAG, "already showed. ");
                callShowFailedEvent(2007, "repeated to show ad");
                break;
            case OVERDUE:
                LogUtil.w(TAG, "ad expired");
                callShowFailedEvent(2008, "ad expired");
                break;
            // Any other validity value is treated as showable. showAD is posted to the UI thread,
            // so show returns before the ad appears.
            default:
                getContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mRewardVideoAD.showAD(null); // 展示广告
                    }
                });
                break;
        }
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public String getThirdPartyName() {
        return "GDT";
    }

    @Override
    public String getPlatformVersion() {
        return "4.351.1221";
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    /**
     * As an inner class it reads and writes the adapter's mUniqueKey, isReward and isCallShow.
     */
    private class ProxyListener implements ExpressRewardVideoAdListener {
        @Override
        public void onAdLoaded() {
            LogUtil.i(TAG, "onAdLoaded: " + mUniqueKey);
            callAdEvent(2);
        }

        @Override
        public void onClick() {
            LogUtil.i(TAG, "onClick: " + mUniqueKey);
            callAdEvent(8);
        }

        @Override
        public void onClose() {
            LogUtil.d(TAG, "onClose: " + mUniqueKey);
            // The reward result goes out before the close events and uses the isReward value set
            // during this playback, which stays false if no reward callback came.
            callReward(isReward);
            callAdEvent(16);
            callAdEvent(8193);
        }

        @Override
        public void onError(AdError adError) {
            // isCallShow, set by show and cleared by preload, decides which phase failed. The
            // error code and message are joined with a space.
            if (isCallShow) {
                LogUtil.w(TAG, "show failed : " + mUniqueKey
                        + " reason: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                callShowFailedAndUnlock(2600, adError.getErrorCode() + " " + adError.getErrorMsg());
            } else {
                LogUtil.w(TAG, "load failed : " + mUniqueKey
                        + " reason: " + adError.getErrorCode() + " " + adError.getErrorMsg());
                callLoadFailedEvent(1800, adError.getErrorCode() + " " + adError.getErrorMsg());
            }
        }

        @Override
        public void onExpose() {
            LogUtil.i(TAG, "onExpose: " + mUniqueKey);
            report(4);
        }

        @Override
        public void onReward(final Map<String, Object> map) {
            LogUtil.d(TAG, "onReward() new. " + mUniqueKey);
            isReward = true;
        }

        public void onReward() {
            LogUtil.d(TAG, "onReward() old. " + mUniqueKey);
            isReward = true;
        }

        @Override
        public void onShow() {
            callAdEvent(4);
            LogUtil.i(TAG, "onShow: " + mUniqueKey);
        }

        @Override
        public void onVideoCached() {
            LogUtil.i(TAG, "onVideoCached: " + mUniqueKey);
        }

        @Override
        public void onVideoComplete() {
            LogUtil.i(TAG, "onVideoComplete: " + mUniqueKey);
        }

    }
}
