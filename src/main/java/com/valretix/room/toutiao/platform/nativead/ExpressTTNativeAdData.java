/*
 * Wraps one Toutiao express ad and forwards its SDK callbacks to the owning ExpressTTNativeAd
 * adapter. The constructor registers every listener up front. Click, show and render-failure
 * callbacks, along with dislike choices, are posted to the main thread and reported through
 * callEventToPlatform, while the video and download callbacks only log. Callers take the view with
 * getExpressNativeAdView, start rendering with render, and release the SDK ad with destroy. The
 * callSdkShow flag limits SDK rendering to the first render call.
 */
package com.valretix.room.toutiao.platform.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGExpressAd;

/**
 * 信息流广告数据包装类
 *
 */
class ExpressTTNativeAdData implements ExpressNativeAdData {

    private final String TAG = "ValretixAds_ExpressTTNativeAdData";
    /**
     * Underlying SDK ad, which may be null. In that case no listeners are registered, and
     * getExpressNativeAdView, getAdPatternType and render return null, return -1 and post a
     * failure event.
     */
    private TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Owning adapter, used for its Activity and to send events and reports. Every callback
     * dereferences it without a null check, so it must be non-null.
     */
    private ExpressTTNativeAd mTTNativeAdapter;
    /**
     * Set on the first render that has an ad, so repeated render calls neither render again nor
     * report 4100 again.
     */
    private boolean callSdkShow = false;

    ExpressTTNativeAdData(ExpressTTNativeAd adapter, TTNativeExpressAd expressAd) {
        mTTNativeAdapter = adapter;
        mTTNativeExpressAd = expressAd;
        // A null ad skips every registration below; the wrapper still exists and reports a failure
        // if render is called.
        if (null != mTTNativeExpressAd) {
            // Register interaction
            mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    LogUtil.v(String.format("ExpressTTNativeAdData#onAdClicked: %s, %d", view, i));
                    // Posting to MainThreadScheduler runs callEventToPlatform on the main thread,
                    // whichever thread delivered this callback.
                    MainThreadScheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTTNativeAdapter.callEventToPlatform(8, -1, "", ExpressTTNativeAdData.this);
                        }
                    });
                }

                @Override
                public void onAdShow(View view, int i) {
                    LogUtil.v(String.format("ExpressTTNativeAdData#onAdShow: %s, %d", view, i));
                    MainThreadScheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTTNativeAdapter.callEventToPlatform(4, -1, "", ExpressTTNativeAdData.this);
                        }
                    });
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    LogUtil.v(String.format("ExpressTTNativeAdData#onRenderFail: %s, %s, %d", view, msg, code));
                    MainThreadScheduler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A render failure is reported as 4099 with error 2600, plus the SDK
                            // code and message joined by a space; for example code 107 with
                            // "timeout" gives "107 timeout".
                            mTTNativeAdapter.callEventToPlatform(4099, 2600,
                                    code + " " + msg, ExpressTTNativeAdData.this);
                        }
                    });
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // A successful render is only logged and no event is sent; the platform hears
                    // about display through onAdShow instead.
                    LogUtil.v(String.format("ExpressTTNativeAdData#onRenderSuccess: %s, %f, %f", view, width, height));
                }
            });

            // 设置视频广告播放监听
            if (mTTNativeExpressAd.getImageMode() == 5) {
                mTTNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {
                        LogUtil.v("ExpressTTNativeAdData#onVideoLoad");
                    }

                    @Override
                    public void onVideoError(int i, int i1) {
                        LogUtil.v("ExpressTTNativeAdData#onVideoError");
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        LogUtil.v("ExpressTTNativeAdData#onVideoAdStartPlay");
                    }

                    @Override
                    public void onVideoAdPaused() {
                        LogUtil.v("ExpressTTNativeAdData#onVideoAdPaused");
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        LogUtil.v("ExpressTTNativeAdData#onVideoAdContinuePlay");
                    }

                    @Override
                    public void onProgressUpdate(long l, long l1) {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        LogUtil.v("ExpressTTNativeAdData#onVideoAdComplete");
                    }

                    @Override
                    public void onClickRetry() {
                        LogUtil.v("ExpressTTNativeAdData#onClickRetry");
                    }
                });
            }

            // The dislike dialog needs an Activity. Without one, this ad gets no dislike callback,
            // and dislike events are never reported for it.
            Activity activity = mTTNativeAdapter.getContext();
            if(null != activity) {
                mTTNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        LogUtil.i(TAG, "onDislikeDialogShow. ");
                    }

                    @Override
                    public void onSelected(int position, String s, boolean b) {
                        LogUtil.d(TAG, "onSelected: " + s + " " + b);
                        // The view is detached from its parent before event 16 is posted, so it
                        // leaves the layout whatever the platform then does with the event.
                        View view = mTTNativeExpressAd.getExpressAdView();
                        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        MainThreadScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTTNativeAdapter.callEventToPlatform(16, -1, "", ExpressTTNativeAdData.this);
                            }
                        });
                    }

                    // Performs the same detach-and-report steps as the three-argument form above,
                    // for calls that carry only a position and a message.
                    public void onSelected(int position, String msg) {
                        LogUtil.d(TAG, "onSelected: "+position + " " + msg);
                        View view = mTTNativeExpressAd.getExpressAdView();
                        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        MainThreadScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTTNativeAdapter.callEventToPlatform(16, -1, "", ExpressTTNativeAdData.this);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog leaves the ad in place and reports nothing.
                        LogUtil.i(TAG, "onCancel: ");
                    }

                    // Handled like a selection: the view is detached, event 16 is posted, and then
                    // the refusal is logged.
                    public void onRefuse() {
                        View view = mTTNativeExpressAd.getExpressAdView();
                        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        MainThreadScheduler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTTNativeAdapter.callEventToPlatform(16, -1, "", ExpressTTNativeAdData.this);
                            }
                        });
                        LogUtil.d(TAG, "onRefuse: ");
                    }
                });
            }

            //使用SDK自身的下载
            if (mTTNativeExpressAd.getInteractionType() == 4) {
                mTTNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    // Once true, it stays true for this listener's lifetime, so a download that
                    // pauses and resumes does not log the active message again.
                    private boolean mHasShowDownloadActive = false; // 防止回调调用多次的flag

                    @Override
                    public void onIdle() {
                        LogUtil.v("ExpressTTNativeAdData#onIdle: 点击开始下载");
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogUtil.v("ExpressTTNativeAdData#onDownloadActive: 下载中，点击暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                        LogUtil.v("ExpressTTNativeAdData#onDownloadPaused: 下载暂停，点击继续");
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                        LogUtil.v("ExpressTTNativeAdData#onDownloadFailed: 下载失败，点击重新下载");
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                        LogUtil.v("ExpressTTNativeAdData#onInstalled: 安装完成，点击图片打开");
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        LogUtil.v("ExpressTTNativeAdData#onDownloadFinished: 点击安装");
                    }
                });
            }
        }
    }


    /**
     * The callback is ignored; events reach the adapter through the listeners registered in the
     * constructor.
     */
    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback) {
        // Do not require any implementation
    }

    @Override
    public View getExpressNativeAdView() {
        if(null != mTTNativeExpressAd){
            View view = mTTNativeExpressAd.getExpressAdView();
            // An Android view can have only one parent, so detaching it here lets the caller add
            // it to a new container without addView throwing.
            if(view != null && view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            return view;
        }
        return null;
    }

    @Override
    public int getAdPatternType() {
        if(null != mTTNativeExpressAd){
            // Returns the SDK image mode, the same value that decided whether a video listener was
            // set; -1 means there is no ad.
            return mTTNativeExpressAd.getImageMode();
        }
        return -1;
    }

    @Override
    public void render() {
        if(null != mTTNativeExpressAd){
            // For example, calling render twice gives one SDK render and one report(4100); the
            // second call does nothing.
            if(!callSdkShow) {
                callSdkShow = true;
                mTTNativeExpressAd.render();
                mTTNativeAdapter.report(4100);
            }
        } else {
            // With no ad, the flag is never set, so each render call posts another 4099/2700
            // failure on the main thread.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG, "[TouTiao] express native ad is null.");
                    mTTNativeAdapter.callEventToPlatform(4099,
                            2700, "unknown what render failed",
                            ExpressTTNativeAdData.this);
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (mTTNativeExpressAd != null) {
            // Only the SDK ad is released; the wrapper keeps its references and its callSdkShow
            // value.
            mTTNativeExpressAd.destroy();
        }
    }
}
