/*
 * Runs one splash ad request for a block ID, from config load through show, and reports the
 * outcome to whichever of two app listeners was supplied. Each constructor hands itself to
 * mDirect, arms a 4000 ms config timer on a main-looper Handler and starts loading. onReceiveEvent
 * cancels that timer and arms a 4000 ms load timer, and tryShow swaps the load timer for an 8000
 * ms show timer before asking mDirect to show. InnerProxy, handed out by getSplashAdListener,
 * cancels the matching timers and relays ad events while the activity is active, and
 * TimeOutHandler turns any timer that fires into a failure callback.
 */
package com.valretix.core.crew.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.IValretixAdsListener;
import com.valretix.ValreTixAdSDK;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixSplashAdListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.listener.SplashAdListener;

import java.lang.ref.WeakReference;

/**
 * 开屏广告的部署
 */

public class SplashDeploy extends Deploy<Activity> {

    /**
     * What codes for TimeOutHandler messages; each code stands for one pending wait that can be
     * cancelled on its own with removeMessages.
     */
    private static final int GET_CONFIG_TIME_OUT_MSG = 0x01;
    private static final int GET_LOAD_AD_TIME_OUT_MSG = 0x02;
    private static final int SHOW_TIME_OUT=0x03;
    /**
     * Milliseconds per wait; the show wait uses twice this, 8000 ms.
     */
    private static final int TIME_OUT_SPAN = 4000;
    /**
     * Weak references so this deploy does not by itself keep the container or skip view from being
     * collected; getters may return null.
     */
    private WeakReference<ViewGroup> mContainer;
    private WeakReference<View> mSkipView;
    private String mOurBlockID;
    private SplashAdListener mSplashListener;
    /**
     * Each constructor sets only one of these two listeners and leaves the other null, so every
     * forward checks both.
     */
    private ValretixSplashAdListener listenerValretix;
    private IValretixAdsListener listenerAD;
    // Allows only one failure callback
    private volatile boolean shouldCallback = false;

    private boolean isConfigTimeOut = false;
    private boolean isLoadADTimeOut = false;
    /**
     * True until the first tryShow; it gates re-arming the load timer in onReceiveEvent and lets
     * the show request run at most once.
     */
    private boolean isShowWhenHasCacheOnLoad = true;
    private Handler mHandler;
    /**
     * Set by the handler when the show wait expires, so a late dismissal is dropped instead of
     * being reported after the failure.
     */
    private volatile boolean isShowTimeOut;

    /**
     * The config timer is posted before load, so an event delivered during load still finds it
     * queued and removes it.
     */
    public SplashDeploy(int type, Activity mediator, ViewGroup container, View skipView, String ourBlockID, ValretixSplashAdListener lr) {
        super(type, mediator);
        mContainer = new WeakReference<ViewGroup>(container);
        mSkipView = new WeakReference<>(skipView);
        mOurBlockID = ourBlockID;
        listenerValretix = lr;
        mDirect.setShareDeploy(this);
        mSplashListener = new InnerProxy();
        mHandler = new TimeOutHandler(Looper.getMainLooper());
        shouldCallback = true;
        isShowTimeOut=false;
        setConfigTimeOut(false);
        setLoadADTimeOut(false);
        mHandler.sendEmptyMessageDelayed(GET_CONFIG_TIME_OUT_MSG, TIME_OUT_SPAN);
        mDirect.load(mOurBlockID);
    }

    /**
     * No skip view is taken here, so mSkipView stays null and getSkipView returns null.
     */
    public SplashDeploy(int type, Activity mediator, ViewGroup container, String ourBlockID, IValretixAdsListener lr) {
        super(type, mediator);
        mContext = new WeakReference<Activity>(mediator);
        mContainer = new WeakReference<ViewGroup>(container);
        mOurBlockID = ourBlockID;
        listenerAD = lr;
        mDirect.setShareDeploy(this);
        mSplashListener = new InnerProxy();
        shouldCallback = true;
        isShowTimeOut=false;
        mHandler = new TimeOutHandler(Looper.getMainLooper());
        setConfigTimeOut(false);
        setLoadADTimeOut(false);
        mHandler.sendEmptyMessageDelayed(GET_CONFIG_TIME_OUT_MSG, TIME_OUT_SPAN);
        mDirect.load(mOurBlockID);
    }

    /**
     * Any event from mDirect ends the config wait and, until a show is started, starts a 4000 ms load wait. Code 103 shows
     * only when the block is ready, 104 always tries to show, 100 and 106 report a config error,
     * and 105 reports an internal error.
     */
    @Override
    public void onReceiveEvent(int msgEventCode, Result result) {
        Log.d("SplashDemoActivity", "onReceiveEvent: remove time out");
        // Each event re-arms the load timer while no show has started; repeated posts queue
        // several messages, but one removeMessages call in tryShow clears them all.
        mHandler.removeMessages(GET_CONFIG_TIME_OUT_MSG);
        if (isShowWhenHasCacheOnLoad) {
            mHandler.sendEmptyMessageDelayed(GET_LOAD_AD_TIME_OUT_MSG, TIME_OUT_SPAN);
        }
        // If the block is not ready on 103, nothing else happens and the load timer keeps running
        // until a later event or its timeout.
        if (msgEventCode == 103) {
            if (mDirect.isReady(mOurBlockID)) {
                tryShow();
            }
        } else if (msgEventCode == 104) {
            tryShow();
        } else if (msgEventCode == 100
                || msgEventCode == 106) {
            // shouldCallback is shared with InnerProxy.onAdsFailure, so config errors and ad
            // failures together produce one report.
            if (!shouldCallback) { // 过滤重复回调
                return;
            }
            shouldCallback = false;
            mHandler.removeMessages(GET_LOAD_AD_TIME_OUT_MSG);
            if (listenerValretix != null) {
                listenerValretix.onAdsFailure(result.getBlockID(), ValretixAdsError.CONFIG_ERROR, result.getCode() + " " + result.getMsg());
            }
            if (listenerAD != null) {
                listenerAD.onAdsFailure(result.getBlockID(), ValretixAdsError.CONFIG_ERROR, result.getCode() + " " + result.getMsg());
            }
        } else if (msgEventCode == 105) {
            // Code 105 only cancels the show wait and is not filtered by shouldCallback.
            mHandler.removeMessages(SHOW_TIME_OUT);
            if (listenerValretix != null) {
                listenerValretix.onAdsFailure(result.getBlockID(), ValretixAdsError.INTERNAL_ERROR, result.getCode() + " " + result.getMsg());
            }
            if (listenerAD != null) {
                listenerAD.onAdsFailure(result.getBlockID(), ValretixAdsError.INTERNAL_ERROR, result.getCode() + " " + result.getMsg());
            }
        }
    }

    @Override
    public void release() {
        // Passing null removes every pending message of this handler, so no timer can fire after
        // release.
        mHandler.removeCallbacksAndMessages(null);
        mDirect.destroyDeploy(this, mOurBlockID);
    }

    /**
     * Clears the flag even when the load wait has already expired, so later events neither show
     * nor re-arm the load timer.
     */
    void tryShow() {
        if (isShowWhenHasCacheOnLoad) {
            isShowWhenHasCacheOnLoad = false;
            if (!isLoadADTimeOut()) {
                mHandler.removeMessages(GET_LOAD_AD_TIME_OUT_MSG);
                mHandler.sendEmptyMessageDelayed(SHOW_TIME_OUT,TIME_OUT_SPAN+TIME_OUT_SPAN);
                mDirect.show(this, mOurBlockID);
            }
        }
    }

    /**
     * Returns null once the container has been collected.
     */
    public ViewGroup getContainer() {
        return mContainer.get();
    }

    public View getSkipView() {
        return mSkipView == null ? null : mSkipView.get();
    }

    public SplashAdListener getSplashAdListener() {
        return mSplashListener;
    }

    /**
     * Ends the show wait and forwards the failure as given, without the shouldCallback filter.
     */
    public void showFailedOnDice(String blockId, ValretixAdsError error, String errMsg) {
        mHandler.removeMessages(SHOW_TIME_OUT);
        if (listenerValretix != null) {
            listenerValretix.onAdsFailure(blockId, error, errMsg);
        }
        if (listenerAD != null) {
            listenerAD.onAdsFailure(blockId, error, errMsg);
        }
    }

    /**
     * Ends the load wait and forwards the failure as given, without the shouldCallback filter.
     */
    public void onAllPlatformLoadFailed(String blockId, ValretixAdsError error, String errMsg) {
        mHandler.removeMessages(GET_LOAD_AD_TIME_OUT_MSG);
        if (listenerValretix != null) {
            listenerValretix.onAdsFailure(blockId, error, errMsg);
        }
        if (listenerAD != null) {
            listenerAD.onAdsFailure(blockId, error, errMsg);
        }
    }

    /**
     * Receives ad events and relays them to the app listeners; the activity check keeps callbacks
     * from reaching a destroyed screen.
     */
    private class InnerProxy implements SplashAdListener {

        @Override
        public void onAdsPresent(String blockId) {
            // 必须判断界面是否已经销毁
            if (!isActivityActivated(mContext)) {
                return;
            }
            if (listenerAD != null) {
                listenerAD.onAdsPresent(blockId);
            }
            if (listenerValretix != null) {
                listenerValretix.onAdsPresent(blockId);
            }
        }

        /**
         * Readiness is handled through event 103 in onReceiveEvent, so nothing is relayed here.
         */
        @Override
        public void onAdsReady(String blockId) {

        }

        @Override
        public void onAdsClick(String blockId) {
            // 必须判断界面是否已经销毁
            if (!isActivityActivated(mContext)) {
                return;
            }
            if (listenerAD != null) {
                listenerAD.onAdsClick(blockId);
            }
            if (listenerValretix != null) {
                listenerValretix.onAdsClick(blockId);
            }
        }

        @Override
        public void onAdsDismissed(String blockId, int event) {
            // The show wait is cancelled before any check, so a dismissal ends it even when
            // nothing is relayed.
            mHandler.removeMessages(SHOW_TIME_OUT);
            if (isShowTimeOut) {
                return;
            }
            // 必须判断界面是否已经销毁
            if (!isActivityActivated(mContext)) {
                return;
            }
            if (listenerAD != null) {
                listenerAD.onAdsDismissed(blockId, getFinishState(event));
            }
            if (listenerValretix != null) {
                listenerValretix.onAdsDismissed(blockId, getFinishState(event));
            }
        }


        /**
         * Both waits are cancelled before the duplicate filter, so even a repeated failure stops
         * the timers.
         */
        @Override
        public void onAdsFailure(String blockId, int event, String msg) {
            mHandler.removeMessages(GET_LOAD_AD_TIME_OUT_MSG);
            mHandler.removeMessages(SHOW_TIME_OUT);
            if (!shouldCallback) { // 过滤重复回调
                return;
            }
            // The flag is cleared before the activity check, so a failure on a destroyed activity
            // still uses up the single report.
            shouldCallback = false;
            // 必须判断界面是否已经销毁
            if (!isActivityActivated(mContext)) {
                return;
            }
            if (listenerAD != null) {
                // Every ad failure is reported as INTERNAL_ERROR; only msg is passed through.
                listenerAD.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, msg);
            }
            if (listenerValretix != null) {
                listenerValretix.onAdsFailure(blockId, ValretixAdsError.INTERNAL_ERROR, msg);
            }
        }

        @Override
        public void onAdSkip(long timeMillis) {
            // A skip is relayed as a dismissal with SKIPPED for this deploy's own block ID;
            // timeMillis is not passed on.
            if (!isActivityActivated(mContext)) {
                return;
            }
            if (listenerAD != null) {
                listenerAD.onAdsDismissed(mOurBlockID, ValreTixAdSDK.FinishState.SKIPPED);
            }
            if (listenerValretix != null) {
                listenerValretix.onAdsDismissed(mOurBlockID, ValreTixAdSDK.FinishState.SKIPPED);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isActivityActivated(mContext)) {
                return;
            }
            // Ticks are only forwarded to listenerValretix.
            if (listenerValretix != null) {
                listenerValretix.onTick(millisUntilFinished);
            }
        }
    }

    /**
     * Maps the dismissal event code: 0 to COMPLETED, 1 to SKIPPED, 2 and any other value to ERROR,
     * so for example 7 gives ERROR.
     */
    private ValreTixAdSDK.FinishState getFinishState(int event) {
        switch (event) {
            case 0:
                return ValreTixAdSDK.FinishState.COMPLETED;
            case 1:
                return ValreTixAdSDK.FinishState.SKIPPED;
            case 2:
                return ValreTixAdSDK.FinishState.ERROR;
            default:
                return ValreTixAdSDK.FinishState.ERROR;
        }
    }

    /**
     * These accessors are synchronized on this deploy, so the timeout flags are read and written
     * under one lock.
     */
    public synchronized boolean isConfigTimeOut() {
        return isConfigTimeOut;
    }

    public synchronized void setConfigTimeOut(boolean configTimeOut) {
        isConfigTimeOut = configTimeOut;
    }

    public synchronized boolean isLoadADTimeOut() {
        return isLoadADTimeOut;
    }

    public synchronized void setLoadADTimeOut(boolean loadADTimeOut) {
        isLoadADTimeOut = loadADTimeOut;
    }

    private class TimeOutHandler extends Handler{

        TimeOutHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reached only if no event arrived within 4000 ms; marking the load as timed out too
            // stops any later tryShow from showing.
            if (msg.what == GET_CONFIG_TIME_OUT_MSG){
                LogUtil.d(TAG, "handleMessage: load ad config time out");
                setConfigTimeOut(true);
                setLoadADTimeOut(true);
                mHandler.removeMessages(GET_LOAD_AD_TIME_OUT_MSG);
                if (isActivityActivated(mContext)) {
                    if (listenerAD != null) {
                        listenerAD.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "Load config timeout.");
                    }
                    if (listenerValretix != null) {
                        listenerValretix.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "Load config timeout.");
                    }
                }
            }else if(msg.what == GET_LOAD_AD_TIME_OUT_MSG){
                LogUtil.d(TAG, "handleMessage: load ad time out");
                // Detaches from mDirect before reporting, so the request is abandoned rather than
                // left pending.
                mDirect.destroyDeploy(SplashDeploy.this,mOurBlockID);
                setLoadADTimeOut(true);
                if (isActivityActivated(mContext)) {
                    if (listenerAD != null) {
                        listenerAD.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "load AD timeout");
                    }
                    if (listenerValretix != null) {
                        listenerValretix.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "load AD timeout");
                    }
                }
            }else if(msg.what==SHOW_TIME_OUT){
                // Set before detaching, so onAdsDismissed drops any dismissal that still arrives
                // after this failure.
                isShowTimeOut=true;
                mDirect.destroyDeploy(SplashDeploy.this,mOurBlockID);
                LogUtil.d(TAG, "handleMessage: show time out");
                if (isActivityActivated(mContext)) {
                    if (listenerAD != null) {
                        listenerAD.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "show AD timeout");
                    }
                    if (listenerValretix != null) {
                        listenerValretix.onAdsFailure(mOurBlockID, ValretixAdsError.SPLASH_CONFIG_TIMEOUT, "show AD timeout");
                    }
                }
            }
        }
    }
}
