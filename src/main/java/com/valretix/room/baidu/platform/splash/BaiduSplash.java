/*
 * Adapts the SDK's splash ad to the base splash-platform contract. preload posts a task to a
 * main-looper Handler; that task creates the listener and a SplashAd bound to the base class's ad
 * container, then loads it. show asks that SplashAd to display, so preload's task must have run
 * first. A skip view, when one is set, and the SDK's own dismiss callback both go through the
 * listener's onAdDismissed, which sets the status and sends the ad event. onDestroy drops pending
 * handler work, the timer and the SplashAd.
 */
package com.valretix.room.baidu.platform.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.SplashAd;
import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.baidu.platform.thirdparty.BaiduSDKManager;

public class BaiduSplash extends BaseSplashPlatform {


    private static final String TAG = "ValretixAds_" + BaiduSplash.class.getSimpleName();
    private static final long TIME_COUNT_DOWN_INTERVAL = 500;//ms
    private static final long TIME_AD_SHOWING = 4800;//ms

    private Handler mHandler;
    private SplashAd mSplashAd;
    private WorkCountDownTimer mCountDownTimer;
    /**
     * Returned by getStatusCode for every scene; starts at 0 and is set to 3 when the listener's
     * onAdDismissed runs.
     */
    private int mStatus = 0;

    /**
     * Created inside preload's posted task, so it stays null until that task has run.
     */
    private BaiduSplashListener mBaiduSplashListener;

    public BaiduSplash() {
        // Bound to the main looper so that SplashAd creation and loading run on the UI thread,
        // whatever thread calls preload.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(String partnerId, String uniqueKey, String scenes, String uuid, int verId, boolean b, boolean b1) {
        super.init(partnerId, uniqueKey, scenes, uuid, verId, b, b1);
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new BaiduSDKManager();
    }

    @Override
    public void setSkipView(final View skipView) {
        super.setSkipView(skipView);
        if (skipView != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The click listener is attached through a main-thread post because Android views may
            // only be touched on the UI thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.d(TAG, "Splash skip view is on clicked.");
                            // A click before preload's task has run does nothing, since there is
                            // no listener yet to route the dismissal through.
                            if (mBaiduSplashListener != null) {
                                mBaiduSplashListener.onAdDismissed();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "BaiduSplash preload: " + mUniqueKey);
        // onDestroy nulls the handler, so a preload after destroy builds a new one before posting.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mBaiduSplashListener = new BaiduSplashListener();
                mSplashAd = new SplashAd(getContext(), mAdContainer, mBaiduSplashListener, mThirdPartyBlockId, true);
                mSplashAd.load();
            }
        });

    }

    private void callbackFailed(SplashAdListener splashAdListener, String appId, int errorCode, String msg){
        mStatus = 4;
        if(null != splashAdListener){
            splashAdListener.onAdsFailure(appId, errorCode, msg);
        }
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show:" + mUniqueKey);
        // Relies on mSplashAd having been created by preload's posted task.
        mSplashAd.show();
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer() {
        // 开启关闭开屏广告定时器
        if (mSkipView == null){
            return;
        }
        mCountDownTimer = new WorkCountDownTimer(TIME_AD_SHOWING, TIME_COUNT_DOWN_INTERVAL, new WorkCountDownTimer.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                callAdEvent(4102, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 倒计时结束后主动模拟关闭开屏
                if (mBaiduSplashListener != null)
                    mBaiduSplashListener.onAdDismissed();
            }
        });
        mCountDownTimer.start();
    }

    /**
     * 中止倒计时
     */
    private void stopCountDownTimer() {
        // quit is called only when a timer exists, so this is a no-op when none was ever created.
        if (mCountDownTimer != null) {
            mCountDownTimer.quit();
        }
    }

    @Override
    public int getStatusCode(String scenes) {
        return mStatus;
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(null);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if(mHandler != null) {
            // Passing null removes every pending callback and message, including a preload task
            // that has not run yet, before the handler itself is dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stopCountDownTimer();
        // The SplashAd is destroyed and the reference cleared, so later calls do not reach the
        // destroyed instance.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public String getThirdPartyName() {
        return "Baidu";
    }

    @Override
    public String getPlatformVersion() {
        return "5.92";
    }

    @Override
    public void reportCloseSplashAd() {
        //Do nothing.
    }

    private class BaiduSplashListener implements com.baidu.mobads.SplashAdListener {

        @Override
        public void onAdPresent() {
            LogUtil.i(TAG, "onAdPresent");
            callAdEvent(4);
        }

        @Override
        public void onAdDismissed() {
            LogUtil.i(TAG, "onAdDismissed : ");
            // Reached both from the SDK and from the skip-view click, so the status change and
            // event 16 happen for either kind of dismissal.
            mStatus = 3;
            //关闭开屏时，移除超时倒计时
            stopCountDownTimer();
            callAdEvent(16);
        }

        @Override
        public void onADLoaded() {
            LogUtil.i(TAG, "load: ");
            callAdEvent(2);
        }

        @Override
        public void onAdFailed(String s) {
            LogUtil.w(TAG, "onAdFailed : " + s);
            stopCountDownTimer();
            // As in the interstitial, isCallShow picks a show failure (2600) or a load failure
            // (1800) for the SDK message.
            if (isCallShow) {
                callShowFailedEvent(2600, s);
            } else {
                callLoadFailedEvent(1800, s);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.i(TAG, "onAdClick");
            callAdEvent(8);

        }
    }


}
