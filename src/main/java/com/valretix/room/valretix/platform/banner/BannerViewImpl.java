/*
 * Drives a rotating banner ad inside a BannerView, loading ad config for one block id on a
 * background handler thread and showing it in one of two stacked item views. fetchAd posts a
 * message to the handler thread, handleMessage calls loadNetworkAd, and the config listener picks
 * an ad and renders it on the main thread. After the first render, CurrentRenderListener reports
 * the load, and tryCallShowCallback fires the show callback once the view is attached; it also
 * schedules the next load five seconds before the refresh interval ends. Later loads render into
 * the hidden view, which slides over the visible one, and then the two views trade roles so the
 * same pair is reused. The status, the attach flag and the first-load flag are shared between the
 * handler thread, the config callbacks and the main thread.
 */
package com.valretix.room.valretix.platform.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.adx.comm.pi.BVI;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.app.WeakHandler;
import com.valretix.core.helper.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

public class BannerViewImpl implements BVI, WeakHandler.HandlerCallback{

    private static final String TAG = "ValretixAds_ADX_BannerViewImpl";
    /**
     * The handler's only message, which triggers a config load; handleMessage ignores any other
     * value.
     */
    private static final int MSG_REQUEST_AD_CONFIG = 1;
    /**
     * Passed to the config request as its timeout, 30 seconds.
     */
    private static final long TIMEOUT_LOAD_CONFIG = 30000L;
    /**
     * Load state: fetchAd checks only for LOADING, to merge repeat requests, and
     * tryCallShowCallback checks only for RENDER_OK; the other values record where the last cycle
     * stopped.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_LOAD_OK = 2;
    private static final int STATUS_LOAD_FAILURE = 3;
    private static final int STATUS_RENDERING = 10;
    private static final int STATUS_RENDER_OK = 11;
    private static final int STATUS_RENDER_FAILURE = 12;

    /**
     * 如果当前View没有被加到Window上且尚未调用{@link #onAttachedToWindow}之前不进行轮播。
     */
    private volatile boolean isAttachedToWindow = false;
    /**
     * Set true by the first successful render and not cleared again in this class; it is one of
     * the three conditions tryCallShowCallback needs.
     */
    private volatile boolean isReadyForShowing = false;
    private volatile int mStatus = STATUS_IDLE;
    private AdxConfigRequestListener mConfigRequestListener;

    /**
     * Counts requests merged into a running load; it only feeds a log line.
     */
    private int adLoadCount = 0;
    /**
     * Wall-clock time of the last refresh render; it stays 0 until the first refresh render, so
     * that render's switch is not delayed.
     */
    private long lastRenderSuccessTime = 0L;
    /**
     * Length in ms of each switch animation and of the set that runs them together.
     */
    private static final long DURATION_TIME_ANIMATOR = 800L;

    /**
     * Chooses the render target: false sends the next ad to the visible current view, true to the
     * hidden next view for an animated switch. fetchAd resets it whenever it starts a load, so
     * only the handler's scheduled refreshes use the next view.
     */
    private boolean isFirstLoadSuccess = false;
    /**
     * Set once the show callback has fired; fetchAd uses it only to pick a log message.
     */
    private boolean isShowing = false;

    /**
     * Rotation period in ms, 0 until setRefreshInterval is called.
     */
    private long mRefreshTimeMillisecond;
    /**
     * Bound to mHandlerThread's looper; it is null after destroy, which makes fetchAd return at
     * once.
     */
    private WeakHandler mAsyncHandler;
    private HandlerThread mHandlerThread;

    private BannerView mOutwardBannerView;
    private Activity mCurrentActivity;
    private String mAppKey;
    private String mBlockId;

    private CurrentRenderListener mRenderListener = new CurrentRenderListener();
    private BannerAdListener mOutwardAdListener;
    private BannerClickListener mBannerClickListener = null;
    private BannerCloseListener mBannerCloseListener;
    /**
     * The two item views swap roles in resetBannerView after each switch, so these fields, not the
     * view objects, mark which one is visible.
     */
    private BannerItemView mCurrentItemView;
    private BannerItemView mNextItemView;
    private AnimatorSet mScaleOutAnimatorSet;
    private AnimatorSet mSwitchAnimatorSet;
    private ObjectAnimator mSlipInAnimator;
    private ObjectAnimator mFadeOutAnimator;
    /**
     * Captured from the visible view in tryCallShowCallback and used by the click listener for its
     * report and jump.
     */
    private AdData.AdInfo mCurrentAdInfo;
    private AdData mCurrentAdData;

    /**
     * Candidate ads from the latest successful load; an empty or failed load leaves the previous
     * entries in place.
     */
    private List<AdData.AdInfo> mAdInfoList;

    public BannerViewImpl(BannerView adView, Activity activity, String appKey, String blockId, BannerAdListener listener) {
        mOutwardBannerView = adView;
        mCurrentActivity = activity;
        mAppKey = appKey;
        mBlockId = blockId;
        mOutwardAdListener = listener;
        initView(activity);

        // Loads run on this thread; the WeakHandler built on its looper carries the delayed
        // request messages.
        HandlerThread handlerThread = new HandlerThread("mg-load-task");
        mHandlerThread = handlerThread;
        handlerThread.start();
        mAsyncHandler = new WeakHandler(handlerThread.getLooper(), this);
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onFinished(String blockId) {
                // Set before the ad data is checked, so an empty config still ends in LOAD_OK and
                // a later fetchAd starts a new load rather than merging into this one.
                mStatus = STATUS_LOAD_OK;
                final AdData adData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);
                if (mAdInfoList == null) {
                    mAdInfoList = new ArrayList<>();
                }
                if(adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                    LogUtil.d(TAG, "ValreTix-Adx banner ads config load success!");
                    // Entries from the previous load are replaced by those of this load.
                    mAdInfoList.clear();
                    mAdInfoList.addAll(adData.getAdInfos());
                    // The first complete entry only decides whether to render and is used for the
                    // report; the whole AdData is what gets rendered.
                    AdData.AdInfo info = findAdData();
                    if(info != null) {
                        AdxReportHelper.report(info,adData.getBlockId(), "02");
                        // Views may only be touched on the main thread, so the status change and
                        // the render are posted there, whatever thread delivers this callback.
                        MainThreadScheduler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = STATUS_RENDERING;
                                if (!isFirstLoadSuccess) {
                                    // 如果是第一次加载的广告，显示当前的ItemView
                                    mCurrentItemView.render(adData, mRenderListener);
                                } else {
                                    // 如果是刷新请求广告，填充下一个ItemView
                                    mNextItemView.render(adData, mRenderListener);
                                }
                            }
                        });
                    } else {
                        LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: ad data info is invalided.");
                    }
                } else {
                    LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: ad data is empty.");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Nothing is rescheduled here; another load starts only when fetchAd or an already
                // queued handler message asks for it.
                mStatus = STATUS_LOAD_FAILURE;
                LogUtil.w(TAG, "ValreTix-Adx banner ads config load failed: code = " + errorCode + ", msg = " + msg);
            }
        };
    }

    /**
     * The next view is added before the current one, so the current view is drawn on top. Both
     * fill the container and share one click and one close listener, so the handlers work
     * whichever view is showing.
     */
    private void initView(Activity activity) {
        mCurrentItemView = new BannerItemView(activity);
        mNextItemView = new BannerItemView(activity);
        mNextItemView.setVisibility(View.INVISIBLE);// 初始不展示
        mOutwardBannerView.addView(mNextItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOutwardBannerView.addView(mCurrentItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBannerClickListener = new BannerClickListener();
        mOutwardBannerView.setOnClickListener(mBannerClickListener);
        mCurrentItemView.setOnClickListener(mBannerClickListener);
        mNextItemView.setOnClickListener(mBannerClickListener);

        mBannerCloseListener = new BannerCloseListener();
        mCurrentItemView.setCloseListener(mBannerCloseListener);
        mNextItemView.setCloseListener(mBannerCloseListener);
    }

    /**轮播完成之后需要恢复view布局和参数*/
    private void resetBannerView() {
        // The view that just slid in becomes current, with its scale and alpha restored; its
        // translationX has already ended at 0 from the slide-in.
        BannerItemView tempView = mCurrentItemView;
        mCurrentItemView = mNextItemView;
        mCurrentItemView.setScaleX(1);
        mCurrentItemView.setScaleY(1);
        mCurrentItemView.setAlpha(1);
        mCurrentItemView.setVisibility(View.VISIBLE);

        // The old current view is hidden and reset so it can take the next ad at full size and
        // opacity.
        mNextItemView = tempView;
        mNextItemView.setVisibility(View.INVISIBLE);
        mNextItemView.setScaleX(1);
        mNextItemView.setScaleY(1);
        mNextItemView.setAlpha(1);
    }

    /**开始轮播*/
    private void startPageSwitching() {
        // A switch that is still running is cancelled first, so two switches don't drive the same
        // views at once.
        if (mSwitchAnimatorSet != null && mSwitchAnimatorSet.isRunning()) {
            mSwitchAnimatorSet.cancel();
            mSwitchAnimatorSet = null;
        }
        mSwitchAnimatorSet = new AnimatorSet();
        // All three run over the same 800 ms: the next view slides in from the right while the
        // current one fades to 0.618 alpha and shrinks to 90%.
        mSwitchAnimatorSet.playTogether(getSlipInAnimator(), getFadeOutAnimator(), getScaleOutAnimator());
        mSwitchAnimatorSet.setInterpolator(new LinearInterpolator());
        mSwitchAnimatorSet.setDuration(DURATION_TIME_ANIMATOR);
        mSwitchAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // 进入即显示
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("动画开始执行...");
                        // Raised above the current view and shown as the slide begins, starting
                        // one full width to the right so it enters from past the edge.
                        mNextItemView.bringToFront();
                        mNextItemView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtil.i("动画执行结束...");
                // After the swap the new ad counts as shown: tryCallShowCallback reports it and
                // schedules the next load if the view is attached.
                resetBannerView();
                tryCallShowCallback();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mSwitchAnimatorSet.start();
    }

    /**下一个itemView滑入*/
    private ObjectAnimator getSlipInAnimator() {
        if (mSlipInAnimator != null && mSlipInAnimator.isRunning()) {
            mSlipInAnimator.cancel();
            mSlipInAnimator = null;
        }
        // The width is read now, so the slide starts exactly one view width to the right and ends
        // at 0.
        mSlipInAnimator = ObjectAnimator.ofFloat(mNextItemView,
                "translationX",
                mNextItemView.getWidth(), 0.0f);
        mSlipInAnimator.setInterpolator(new LinearInterpolator());
        mSlipInAnimator.setDuration(DURATION_TIME_ANIMATOR);
        return mSlipInAnimator;
    }

    /**当前itemView淡出*/
    private ObjectAnimator getFadeOutAnimator() {
        if (mFadeOutAnimator != null && mFadeOutAnimator.isRunning()) {
            mFadeOutAnimator.cancel();
            mFadeOutAnimator = null;
        }
        mFadeOutAnimator = ObjectAnimator.ofFloat(mCurrentItemView, "alpha", 1.0f, 0.618f);
        mFadeOutAnimator.setInterpolator(new LinearInterpolator());
        mFadeOutAnimator.setDuration(DURATION_TIME_ANIMATOR);
        return mFadeOutAnimator;
    }

    private AnimatorSet getScaleOutAnimator() {
        if (mScaleOutAnimatorSet != null && mScaleOutAnimatorSet.isRunning()) {
            mScaleOutAnimatorSet.cancel();
            mScaleOutAnimatorSet = null;
        }
        // Scale is applied about the view's pivot, which by default is its center, so the outgoing
        // ad shrinks toward the middle.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mCurrentItemView, "scaleX", 1, 0.9f);
        scaleAnimatorX.setInterpolator(new LinearInterpolator());
        scaleAnimatorX.setDuration(DURATION_TIME_ANIMATOR);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mCurrentItemView, "scaleY", 1, 0.9f);
        scaleAnimatorY.setInterpolator(new LinearInterpolator());
        scaleAnimatorY.setDuration(DURATION_TIME_ANIMATOR);
        mScaleOutAnimatorSet = new AnimatorSet();
        mScaleOutAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        mScaleOutAnimatorSet.setInterpolator(new LinearInterpolator());
        mScaleOutAnimatorSet.setDuration(DURATION_TIME_ANIMATOR);
        return mScaleOutAnimatorSet;
    }

    /**查找出可以加载的广告*/
    private AdData.AdInfo findAdData() {
        // Returns the first entry whose basic info, extra info and event tracking are all present,
        // and null for a null or empty list or when no entry is complete. Example: entries
        // [missing extra info, complete] return the second.
        if(mAdInfoList != null && mAdInfoList.size() > 0) {
            for(AdData.AdInfo adInfo : mAdInfoList) {
                if(adInfo != null && adInfo.getBasicInfo() != null
                        && adInfo.getExtraInfo() != null && adInfo.getEventTraking() != null) {
                    return adInfo;
                }
            }
        }
        return null;
    }

    private void loadNetworkAd() {
        LogUtil.i("开始请求广告>>>");
        mStatus = STATUS_LOADING;
        // The same listener field receives the result of every load, so its onFinished decides
        // where each result is rendered.
        ADXConfigManager.getInstance().loadAdxConfig(7, mAppKey, mBlockId, TIMEOUT_LOAD_CONFIG, mConfigRequestListener);
    }

    @Override
    public void handleMessage(Message msg) {
        // All queued messages are cleared first, so duplicate requests queued by repeated fetchAd
        // or tryCallShowCallback calls collapse into this single load.
        mAsyncHandler.removeCallbacksAndMessages(null);
        if (msg.what == MSG_REQUEST_AD_CONFIG) {
            loadNetworkAd();
        }
    }

    @Override
    public void fetchAd() {
        LogUtil.i(TAG, "Start to load ad config: " + mBlockId);
        if (mAsyncHandler == null) {
            return;
        }
        // A new load is scheduled 50 ms later whenever none is running; during a load the call is
        // only logged and counted.
        if (mStatus != STATUS_LOADING) {
            // Sends the coming ad to the visible current view instead of triggering an animated
            // switch.
            isFirstLoadSuccess = false;
            mAsyncHandler.sendEmptyMessageDelayed(MSG_REQUEST_AD_CONFIG, 50);
        } else {
            if (isShowing) {
                LogUtil.d("ADX banner ads are loaded, please add banner view to your page first.");
            } else {
                adLoadCount++;
                LogUtil.d("ADX banner ads are loading, merging duplicate requests. " + adLoadCount);
            }
        }
    }

    @Override
    public void setRefreshInterval(int seconds) {
        // Clamped to 30 to 120 s, with 0 or below meaning 30: 0 gives 30000 ms, 45 gives 45000,
        // 200 gives 120000.
        if (seconds <= 0) {
            seconds = 30;//默认间隔时间
        } else if (seconds > 120) {
            seconds = 120;//最大间隔时间
        }
        mRefreshTimeMillisecond = seconds * 1000L;
    }

    @Override
    public void setShowCloseButton(boolean show) {
        mCurrentItemView.setShowCloseButton(show);
        mNextItemView.setShowCloseButton(show);
        // Without a listener, close taps reach no handler here, even though the button's
        // visibility was set from the flag.
        if(show) {
            mCurrentItemView.setCloseListener(mBannerCloseListener);
            mNextItemView.setCloseListener(mBannerCloseListener);
        } else {
            mCurrentItemView.setCloseListener(null);
            mNextItemView.setCloseListener(null);
        }
    }

    @Override
    public void destroy() {
        // Clearing the handler drops pending reloads and makes later fetchAd calls return at once;
        // quit stops the load thread.
        if(mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        // Dropping these references releases the activity and container; the null checks on
        // mOutwardAdListener then skip the load, click and close callbacks.
        mCurrentActivity = null;
        mOutwardBannerView = null;
        mOutwardAdListener = null;
    }

    private void tryCallShowCallback() {
        // It is called on attach, at the end of a temporary detach, after the first render and at
        // the end of each switch, so whichever of these comes last triggers the show.
        if (mStatus == STATUS_RENDER_OK && isAttachedToWindow && isReadyForShowing) {
            if (mOutwardAdListener != null) {
                isShowing = true;
                mCurrentAdData = mCurrentItemView.getAdData();
                mCurrentAdInfo = mCurrentAdData.findAdData();
                AdxReportHelper.report(mCurrentAdInfo, mBlockId, "05");
                MainThreadScheduler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOutwardAdListener.onAdShow();
                        }
                    });
                // 提前请求下一次轮播的广告
                long delayTime = mRefreshTimeMillisecond - 5000L;
                // Example: with a 30 s interval the next load starts 25 s after the show, so the
                // next ad can render while this one is still on screen.
                mAsyncHandler.sendEmptyMessageDelayed(MSG_REQUEST_AD_CONFIG, delayTime);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // A view attached before its ad renders gets its show callback from the render instead.
        isAttachedToWindow = true;
        tryCallShowCallback();
    }

    @Override
    public void onFinishTemporaryDetach() {
        isAttachedToWindow = true;
        tryCallShowCallback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the flag keeps tryCallShowCallback from firing while off-screen; pending loads
        // and switches are not stopped.
        isAttachedToWindow = false;
    }

    @Override
    public void onStartTemporaryDetach() {
        isAttachedToWindow = false;
    }

    private class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reports and jumps with the ad captured at the last show, not with data read from the
            // tapped view.
            AdxReportHelper.report(mCurrentAdInfo, mBlockId, "06");
            JumpHelper.getInstance().jump(mCurrentActivity, mCurrentAdData, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {

                }
            });
            if (mOutwardAdListener != null) {
                mOutwardAdListener.onAdClicked();
            }
        }
    }

    private class BannerCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only notifies the host; hiding or removing the banner is left to the listener.
            if (mOutwardAdListener != null) {
                mOutwardAdListener.onAdClosed();
            }
        }
    }

    private class CurrentRenderListener implements OnRenderListener {
        @Override
        public void onRenderSuccess() {
            isReadyForShowing = true;
            mStatus = STATUS_RENDER_OK;
            if (!isFirstLoadSuccess) {
                // 第一个请求到的广告，此时展示当前的ItemView
                isFirstLoadSuccess = true;
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOutwardAdListener != null) {
                            mOutwardAdListener.onAdLoaded();
                        }
                    }
                });
                // Fires at once if the view is already attached; otherwise onAttachedToWindow
                // fires it later.
                tryCallShowCallback();
            } else {
                // 后续请求成功的广告，均展示在nextItemView这里
                long intervalTime = System.currentTimeMillis() - lastRenderSuccessTime;
                lastRenderSuccessTime = System.currentTimeMillis();
                // Delay is the interval minus the time since the last refresh render, never below
                // 0. Example: a 30000 ms interval with the previous refresh render 26000 ms ago
                // gives 4000 ms. The first refresh render sees lastRenderSuccessTime at 0, so its
                // switch starts at once.
                long delayTime = mRefreshTimeMillisecond <= intervalTime ? 0 : (mRefreshTimeMillisecond - intervalTime);
                // Posted on the main looper because the switch animates views.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPageSwitching();
                    }
                }, delayTime);
            }
        }

        @Override
        public void onRenderFailed() {
            // Leaving RENDER_OK also keeps tryCallShowCallback from showing the failed ad.
            mStatus = STATUS_RENDER_FAILURE;
            LogUtil.w(TAG, "ValreTix-Adx banner ads config load success, ad container render failed.");
            // Status is RENDER_FAILURE here, not LOADING, so fetchAd schedules a fresh load and
            // the next ad starts over in the current item view. It waits one refresh interval, so
            // an ad that keeps failing is not requested again at once.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    fetchAd();
                }
            }, mRefreshTimeMillisecond);
        }
    }

}
