/*
 * Wraps the Baidu reward video SDK as a video platform: preload builds a fresh RewardVideoAd and
 * its inner listener on the main thread and starts loading, and show plays that ad on the main
 * thread. The listener turns SDK callbacks into the base class's ad events, load or show failures
 * and a reward decision, and it writes the shared mStatusCode when the ad closes. onResume and
 * onPause pass the lifecycle on to whichever ad instance exists, and the remaining methods
 * describe the SDK to the host framework.
 */
package com.valretix.room.baidu.platform.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.IUIDisplay;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.baidu.platform.thirdparty.BaiDuSDKController;
import com.valretix.room.baidu.platform.thirdparty.BaiduSDKManager;

/**
 * Video Platform For Baidu
 *
 */
public class BaiduVideo extends BaseVideoPlatform implements IUIDisplay {

    /**
     * Every log tag in this class shares the "ValretixAds_" prefix, followed by the simple class
     * name.
     */
    private static final String TAG = "ValretixAds_" + BaiduVideo.class.getSimpleName();

    /**
     * 广告的状态码：
     * 0  :初始状态
     * 3  :已播放，广告关闭后置为此状态
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * 百度视频广告实例
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * 百度视频广告的相关回调
     */
    private RewardVideoListener mRewardVideoListener;
    /**
     * UI线程的handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());



    /**
     * Stays at the initial value through loading and showing; only onAdClose moves it to the
     * finished state, and nothing in this class resets it.
     */
    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload  " + mUniqueKey);
        // Building and loading the ad both run on the main looper: a call already on it loads at
        // once, while any other thread posts the load to mMainHandler, so the load happens after
        // preload returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadAd(getContext());
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(getContext());
                }
            });
        }
    }

    /**
     * Each call replaces both the listener and the ad instance, so the new listener starts with
     * canReward false. Any Throwable from construction or load is reported as load failure 1900
     * with the exception message, which may be null.
     */
    private void loadAd(Activity activity) {
        try {
            /*
             * 初始化广告监听类
             */
            mRewardVideoListener = new RewardVideoListener();
            /*
             * 创建RewardVideoAd的实例
             */
            mRewardVideoAd = new RewardVideoAd(activity, mThirdPartyBlockId, mRewardVideoListener, true);
            /*
             * 加载视频广告数据
             */
            mRewardVideoAd.load();
        } catch (Throwable e) {
            e.printStackTrace();
            callLoadFailedEvent(1900, e.getMessage());
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show : " + mUniqueKey);
        // Context validity is checked on the calling thread before any posting; if the check
        // fails, callShowFailedAndUnlock gets 2009 and nothing is shown.
        if (!isContextValid()) {
            LogUtil.w(TAG, "activity is null");
            callShowFailedAndUnlock(2009, "activity is null or have been destroy");
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showAd();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }
    
    /**
     * 调用广告SDK展示广告
     */
    private void showAd() {
        // Only loadAd sets mRewardVideoAd, so calling show before preload throws a
        // NullPointerException here, which the catch turns into show failure 2700; report(4100) is
        // sent only when show() returns without throwing.
        try {
            mRewardVideoAd.show();
            report(4100);
        }catch (Exception e) {
        	LogUtil.w(TAG, "Show error: " + e);
            callShowFailedAndUnlock(2700, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        // Guards against a resume or pause that arrives before preload has created an ad.
        if (mRewardVideoAd!=null) {
            mRewardVideoAd.resume();
        }
    }

    @Override
    public void onPause() {
        if (mRewardVideoAd!=null) {
            mRewardVideoAd.pause();
        }
    }

    /******************************************************************
     *
     * 与mobgi相关的Platform接口
     *
     *******************************************************************/
    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new BaiduSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }


    @Override
    public String getPlatformVersion() {
        return "5.92";
    }

    @Override
    public String getThirdPartyName() {
        return "Baidu";
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * 广告的监听类
     */
    private class RewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
        /**
         * Reset only when loadAd creates a new listener; it holds the last reward decision made in
         * onAdClose.
         */
        private boolean canReward = false;

        @Override
        public void onVideoDownloadSuccess() {
            LogUtil.i(TAG, "onVideoDownloadSuccess");
            callAdEvent(2);
        }

        @Override
        public void onVideoDownloadFailed() {
            LogUtil.w(TAG, "onVideoDownloadFailed");
            callLoadFailedEvent(1800, "download fail");
        }

        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow()");
            callAdEvent(4);
        }


        @Override
        public void onAdClick() {
            LogUtil.i(TAG,"onAdClick");
            callAdEvent(8);
        }

        @Override
        public void onAdClose(float progress) {
            LogUtil.i(TAG, "onAdClose");
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
            // The reward needs progress of exactly 1.0f: a close at 1.0f calls callReward(true),
            // while 0.99f gives false, and both cases still raise events 16 and 8193 after the
            // reward call.
            canReward = progress == 1.0f;
            callReward(canReward);
            callAdEvent(16);
            callAdEvent(8193);
        }

        @Override
        public void onAdFailed(String message) {
            LogUtil.w(TAG, "onAdFailed : " + message);
            // isCallShow, from the base class, picks the kind of failure: once show has been
            // called the message goes out as show failure 2600, otherwise as load failure 1800.
            if (isCallShow) {
                callShowFailedEvent(2600, message);
            } else {
                callLoadFailedEvent(1800, message);
            }
        }

        @Override
        public void playCompletion() {
        }
    }
}
