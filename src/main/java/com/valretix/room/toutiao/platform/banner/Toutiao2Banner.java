/*
 * Loads and shows a template banner through the ad SDK. load() first works out the banner size,
 * then on the UI thread asks the SDK for one express banner. LoadListener takes the first ad, sets
 * its carousel interval, binds listeners and starts rendering. onRenderSuccess stores the rendered
 * view in mBannerView and reports load success once for each load through the isCallLoad flag.
 * show() only works after a render has succeeded: it puts mBannerView into the container, wires
 * the dislike close, and clears showEventFilter, so onAdShow reports each request_id at most once
 * between two shows.
 */
package com.valretix.room.toutiao.platform.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Toutiao2Banner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + Toutiao2Banner.class.getSimpleName();
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    /**
     * First ad from the latest successful load; show() calls it whenever mBannerView is set,
     * because that view only comes from this ad's render.
     */
    private TTNativeExpressAd mTTNativeBannerAd;
    /**
     * Held through a WeakReference, so this banner does not keep the activity from being
     * collected; show() skips the dislike setup once it is gone.
     */
    private WeakReference<Activity> mActivityRef;
    private int mBannerWidth;
    private int mBannerHeight;
    private View mBannerView;
    private static final int DEFAULT_HEIGHT = 50;
    private static final int DEFAULT_WIDTH = 320;
    /**
     * Set just before render() and used only to log how long the render took.
     */
    private long startTime;
    /**
     * True from the load request until the first render outcome, so a later onRenderSuccess
     * without a new load does not report load success again.
     */
    private boolean isCallLoad = false;
    // 对穿山甲的上报事件进行去重处理
    private Set<String> showEventFilter = new HashSet<>();

    @Override
    public void load() {
        LogUtil.d(TAG, String.format("[Toutiao2] Load banner " + getUniqueId()));
        mActivityRef = new WeakReference<>(getContext());
        getContext().getApplicationContext();

        // Size resolution: with no params the size is 320x50. Otherwise a width of 0 or less
        // becomes 320, a width above the screen width is cut to the screen width (400 on a 360
        // screen gives 360), and a height of 0 or less becomes 50. Height has no upper cap.
        if (getLoadParams() == null) {
            mBannerWidth = DEFAULT_WIDTH;
            mBannerHeight = DEFAULT_HEIGHT;
        } else {
            // The float sizes are truncated by the int cast, so 320.9 becomes 320.
            mBannerWidth = (int) getLoadParams().getExpressViewAcceptedWidth();
            mBannerHeight = (int) getLoadParams().getExpressViewAcceptedHeight();
            // 检查下过滤值.
            if (mBannerWidth <= 0) {
                // 小于等于0，取默认值
                mBannerWidth = DEFAULT_WIDTH;
            } else {
                // 不超过屏幕宽度
                int screenWidth = ScreenUtil.getScreenWidth(getContext());
                if (mBannerWidth > screenWidth) {
                    mBannerWidth = screenWidth;
                }
            }
            if (mBannerHeight <= 0) {
                // 小于等于0，取默认值
                mBannerHeight = DEFAULT_HEIGHT;
            }
        }
        LogUtil.d(TAG, "BannerWidth: " + mBannerWidth + ", BannerHeight: " + mBannerHeight);

        // 获得穿山甲的SDKController
        mTTAdManager = getPlatformSDKManager().getSDKController();

        // The SDK native object is created and the request is sent on the UI thread.
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTAdManager != null) {
                    // Set before the request, so the render callback that comes later knows that
                    // this load is still waiting for its result.
                    isCallLoad = true;
                    mTTAdNative = mTTAdManager.createAdNative(getContext());
                    // Asks for exactly one ad at the resolved express size; the image size stays
                    // fixed at 640x320 whatever the banner size is.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(getThirdPartyBlockId())
                            .setSupportDeepLink(true)
                            .setAdCount(1) // 广告数量
                            .setExpressViewAcceptedSize(mBannerWidth, mBannerHeight) //期望模板广告view的size
                            .setImageAcceptedSize(640, 320)// 期望的图片尺寸
                            .setUserID("user123")// 用户id
                            .build();
                    // 开始加载
                    mTTAdNative.loadBannerExpressAd(adSlot, new LoadListener());
                } else {
                    callLoadFailedEvent(1003, "Ads provider init fail.");
                }
            }
        });
    }

    @Override
    protected int getRealInterval() {
        // Clamps the carousel interval to between 5000 and 120000, the milliseconds passed to
        // setSlideIntervalTime: 3000 becomes 5000, 200000 becomes 120000, and 30000 is kept.
        int myInterval = getExtraParams().getInterval();
        // 将间隔时间限制在合法范围内
        if(myInterval < 5000){
            myInterval = 5000; // 小于合法值
        } else if(myInterval > 120000){
            myInterval = 120000; // 大于合法值
        }

        return myInterval;
    }

    @Override
    public void show(final ViewGroup contains) {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null until a render has succeeded, so calling show() before that reports show
                // failure 2010 and adds nothing.
                final View bannerView = mBannerView;
                if (bannerView == null) {
                    LogUtil.w(TAG, "AD is ready, but view is null");
                    callShowFailedEvent(2010, "ad view is invalid");
                    return;
                }

                // 广告设置可以被关闭
                if (mActivityRef != null && mActivityRef.get() != null) {
                    mTTNativeBannerAd.setDislikeCallback(mActivityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {
                            LogUtil.i(TAG, "onDislikeDialogShow. ");
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.d(TAG, "onCancel");
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            LogUtil.d(TAG, String.format("Show close button %s, close value %s. " + enforce, isShowCloseButton(), value));
                            if (isShowCloseButton()) {
                                contains.removeAllViews();
                                callAdEvent(16);
                            }
                        }

                        // Two-argument form with the same handling as the three-argument one,
                        // without the enforce flag.
                        public void onSelected(int position, String value) {
                            LogUtil.d(TAG, String.format("Show close button %s, close value %s. ", isShowCloseButton(), value));
                            if (isShowCloseButton()) {
                                contains.removeAllViews();
                                callAdEvent(16);
                            }
                        }

                        public void onRefuse() {
                            LogUtil.d(TAG, "onRefuse: ");
                        }
                    });
                }

                // Reported before the view is attached, and only after the null-view check has
                // passed.
                report(4100);
                // 清空上报事件的过滤器.即，能够进行该方法，代表该广告(token)已经与用户见面，属于一次新的广告，统计重复性为 false.
                showEventFilter.clear();
                // Clearing the container first leaves it holding only this banner, stretched to
                // its full size.
                contains.removeAllViews();
                contains.setVisibility(View.VISIBLE);
                contains.addView(mBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * 信息流广告加载监听
     */
    private class LoadListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            // 40018 gets an extra package-name mismatch log; every error code is then reported as
            // load failure 1800, with the code and message joined, such as "40018 msg".
            if (code == 40018) {
                Log.e("tag_valretix", "Toutiao: The package names do not match." + message);
            }
            LogUtil.w(TAG, "onError, errorCode " + code + ", msg " + message);
            callLoadFailedEvent(1800, code + " " + message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list counts as load failure 1002, not as an SDK error.
            if (ads == null || ads.size() == 0) {
                callLoadFailedEvent(1002, "Ad request returned, " + " but ad data is empty.");
                return;
            }
            // Only the first ad is used, which matches the AdSlot count of 1.
            mTTNativeBannerAd = ads.get(0);
            mTTNativeBannerAd.setSlideIntervalTime(getRealInterval()); // 设置轮播间隔 ms
            // Listeners are bound before render(), so the render success or failure callback
            // cannot arrive before they are in place.
            bindAdListener(mTTNativeBannerAd);
            startTime = System.currentTimeMillis();
            mTTNativeBannerAd.render(); // 调用render方法开始渲染广告
        }
    }

    /**
     * 绑定广告的交互监听和下载监听
     *
     * @param ad 模板广告
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d(TAG, "onAdClicked, type is " + type);
                callAdEvent(8);
            }

            @Override
            public void onAdShow(View view, int type) {
                // 按 request_id 对同一广告的展示事件去重
                Object eventId = ad.getMediaExtraInfo().get("request_id");
                if (eventId != null) {
                    if (showEventFilter.contains(eventId.toString())) {
                        LogUtil.d(TAG, "onAdShow: this event statistic is repeat, so don't report, eventId is " + eventId.toString());
                    } else {
                        LogUtil.d(TAG, "onAdShow: show event is " + eventId.toString());
                        showEventFilter.add(eventId.toString());
                        callAdEvent(4);
                    }
                } else {
                    LogUtil.d(TAG, "onAdShow: can't get judge of show event, should i report and callback ??? ");
                    callAdEvent(4);
                }
                LogUtil.d(TAG, "onAdShow, type is " + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure ends the pending load and is reported as show failure 2600, not
                // as a load failure.
                isCallLoad = false;
                LogUtil.w(TAG, "render fail:" + (System.currentTimeMillis() - startTime));
                callShowFailedEvent(2600, code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高
                LogUtil.d(TAG, "render suc:" + (System.currentTimeMillis() - startTime) +
                        ", width=" + width + ", height=" + height);
                // The view is stored even when no load is pending, so a later render replaces what
                // the next show() attaches.
                mBannerView = view;
                if (isCallLoad) {
                    isCallLoad = false;
                    callAdEvent(2);
                }
            }
        });
        // 仅下载类广告需要设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        // 因为不需要对 app 广告进行下载处理的响应，所以设置一下 TTAppDownloadListener() 的空实现.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a new manager on each call; load() takes its controller from this.
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.1.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }
}
