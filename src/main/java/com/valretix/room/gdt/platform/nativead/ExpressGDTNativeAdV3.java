/*
 * Loads GDT express 2.0 ads, renders each one, and reports the batch only after every returned ad
 * has answered. loadAd works out the request size and creates NativeExpressAD2 with a load
 * listener. It then posts to the UI thread to set the size and video options and start loading.
 * For each loaded ad the listener attaches an InteractListener plus a logging-only media listener
 * and calls render. InteractListener's render callbacks count down shared counters under
 * lockForRender and add successful ads to adDataList and mDataTable. Event 2 is sent once nothing
 * is pending. Exposure, click and close events look up wrappers in mDataTable.
 */
package com.valretix.room.gdt.platform.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通3.0
 */
public class ExpressGDTNativeAdV3 extends AbstractExpressNativePlatform<ExpressNativeAdData> {
    private static final String TAG = "ValretixAds_ExpressGDTNativeAdV3";

    /**
     * A new SDK object is created on every loadAd call.
     */
    private NativeExpressAD2 mAd;

    /**
     * Width is requested in dp. MATCH_PARENT (-1) is replaced by the screen width in dp. Height
     * WRAP_CONTENT (-2) becomes 0.
     */
    private int requestWidth;

    private int requestHeight;

    //自增-获取广告的个数
    private int nowGetAdSize = 0;

    //专门用来在全部失败的情况下判断次数的
    private int nowgetADSizeForFailed = 0;

    //专门用来锁住正确获取到的广告的集合
    private final Object lockForRender = new Object();

    //已获取到的广告
    private List<ExpressNativeAdData> adDataList = new ArrayList<>();
    /**
     * Lets SDK callbacks find the wrapper given to the caller. Entries are added on render success
     * and removed by releaseAd.
     */
    private Map<NativeExpressADData2, ExpressNativeAdData> mDataTable = new HashMap<>();

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        LogUtil.i(TAG, "loadAd: " + mUniqueKey);
        //TODO 这里当传入的宽高为MATCH_PARENT/-1 时,通过通用接口获取不到真实宽
        requestWidth = (int) mSlot.getExpressViewAcceptedWidth();
        // Example: accepted size -1 by -2 on a 360 dp wide screen becomes a request of 360 by 0.
        requestHeight = (int) mSlot.getExpressViewAcceptedHeight();
        if (requestWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            requestWidth = (int) ScreenUtil.getScreenWidthDP(getContext());
        }
        if (requestHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            requestHeight = 0;//不定高 自适应高度
        }

        LogUtil.d(TAG, "width: " + requestWidth + " height:" + requestHeight);

        mAd = new NativeExpressAD2(getContext(),
                getThirdPartyBlockId(), new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                // A null or empty list is reported as failure 1002, and nothing is rendered.
                if (null == list || list.isEmpty()) {
                    LogUtil.w(TAG, "Load ads failed, no data return.");
                    callLoadFailedEvent(1002,
                            "Ad request returned,  but ad data is empty.");
                } else {
                    // Clearing the list stops wrappers from an earlier load being reported with
                    // this batch.
                    adDataList.clear();
                    // Both counters start at the batch size. nowGetAdSize drops on every render
                    // result. nowgetADSizeForFailed drops only on failures, so it reaches zero
                    // only when every ad fails.
                    nowGetAdSize = list.size();
                    nowgetADSizeForFailed = list.size();
                    LogUtil.i(TAG, "onLoadSuccess: " + mUniqueKey + " , ad count is " + list.size());
                    for (NativeExpressADData2 data : list) {
                        // Each ad gets its own listener holding that ad, so its callbacks know
                        // which ad they belong to.
                        data.setAdEventListener(new InteractListener(data, getContext()));
                        data.setMediaListener(new MediaEventListener() {
                            @Override
                            public void onVideoCache() {
                                LogUtil.d(TAG, "onVideoCache: ");
                            }

                            @Override
                            public void onVideoStart() {
                                LogUtil.d(TAG, "onVideoStart: ");
                            }

                            @Override
                            public void onVideoResume() {
                                LogUtil.d(TAG, "onVideoResume: ");
                            }

                            @Override
                            public void onVideoPause() {
                                LogUtil.d(TAG, "onVideoPause: ");
                            }

                            @Override
                            public void onVideoComplete() {
                                LogUtil.d(TAG, "onVideoComplete: ");
                            }

                            @Override
                            public void onVideoError() {
                                LogUtil.d(TAG, "onVideoError: ");
                            }
                        });
                        // Rendering happens before anything is reported. Its result comes back to
                        // this ad's InteractListener.
                        data.render();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.w(TAG, "onNoAD: " + mUniqueKey + "  " + adError.getErrorCode() + " " + adError.getErrorMsg());
                callLoadFailedEvent(1800,
                        adError.getErrorCode() + " " + adError.getErrorMsg());
            }
        });

        // mAd is assigned before posting, so the runnable configures the object just created. Size
        // and video options are set before loadAd, so the request uses them.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //TODO 配置参数
                VideoOption2.Builder builder = new VideoOption2.Builder();
                builder.setAutoPlayMuted(true);
                builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS);
                builder.setMaxVideoDuration(0); //设置视频广告最大时长,单位s

                mAd.setAdSize(requestWidth, requestHeight);
                mAd.setVideoOption2(builder.build());
                //加载广告
                mAd.loadAd(mSlot.getAdCount());
            }
        });
    }

    /**
     * Called from ExpressGDTNativeAdDataV3.render. It reports 4100 whichever ad is passed.
     */
    public void register(NativeExpressADData2 ad) {
        report(4100);
    }

    /**
     * Called from ExpressGDTNativeAdDataV3.destroy, so later callbacks for that ad look up null.
     */
    public void releaseAd(NativeExpressADData2 ad) {
        mDataTable.remove(ad);
    }

    /**
     * @return 返回三方渠道相关的SDK管理（初始化等）
     */
    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    /**
     * @return 返回该三方SDK使用的版本号
     */
    @Override
    public String getPlatformVersion() {
        return "4.351.1221";
    }

    /**
     * @return 返回该渠道的名字
     */
    @Override
    public String getThirdPartyName() {
        return "GDT";
    }


    private class InteractListener implements AdEventListener {
        private NativeExpressADData2 ad;
        private WeakReference<Context> context;
        private boolean alreadyCall = false;

        private InteractListener(NativeExpressADData2 ad, Context context) {
            this.ad = ad;
            this.context = new WeakReference<>(context);
        }

        @Override
        public void onExposed() {
            LogUtil.i(TAG, "onExposed: " + mUniqueKey);
            callAdEvent(4, mDataTable.get(ad));
        }

        @Override
        public void onClick() {
            LogUtil.i(TAG, "onClick: " + mUniqueKey);
            callAdEvent(8, mDataTable.get(ad));
        }

        @Override
        public void onAdClosed() {
            LogUtil.d(TAG, "onAdClosed: " + mUniqueKey);
            // Removing the view from its parent hides the closed ad even if the caller takes no
            // action. Event 16 is sent afterwards.
            View adView = ad.getAdView();
            if (adView != null) {
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
            }
            callAdEvent(16, mDataTable.get(ad));
        }

        @Override
        public void onRenderFail() {
            // Shares lockForRender with onRenderSuccess, so the counters and adDataList change
            // together.
            synchronized (lockForRender) {
                LogUtil.d(TAG, "onRenderFail: " + mUniqueKey);
                nowGetAdSize--;
                nowgetADSizeForFailed--;
                // Example with three ads where two succeed and the last fails: nowGetAdSize goes
                // 3→2→1→0 and the failure counter goes 3→2. Event 2 is sent with the two ads. If
                // all three fail, the failure counter reaches 0 and 1011 is reported instead.
                if (nowgetADSizeForFailed == 0) {
                    callLoadFailedEvent(1011, "render fail on loaded");
                    LogUtil.d(TAG, "onRenderFail: all ad render failed");
                } else if (nowGetAdSize == 0 && !adDataList.isEmpty()) {
                    //最后一个返回的是失败 已渲染成功的广告仍需回调
                    callAdEvent(2, adDataList);
                }
            }
        }

        @Override
        public void onRenderSuccess() {
            LogUtil.d(TAG, "onRenderSuccess: " + mUniqueKey);
            //只能渲染返回一次

            if (alreadyCall) {
                // A repeated success for the same ad returns here. Otherwise nowGetAdSize could
                // reach zero before the other ads answer, and the ad would be wrapped twice.
                return;
            }

            alreadyCall = true;

            synchronized (lockForRender) {
                //线程进入一次就-1
                nowGetAdSize--;

                //构建ExpressNativeAdData
                ExpressGDTNativeAdDataV3 dataV3 = new ExpressGDTNativeAdDataV3(ExpressGDTNativeAdV3.this, ad);
                // Registering before the count check means the wrapper is already in mDataTable
                // when event 2 reaches the caller.
                mDataTable.put(ad, dataV3);
                adDataList.add(dataV3);
                // When the last pending ad succeeds, the batch is reported here. When the last one
                // fails, onRenderFail reports it instead.
                if (nowGetAdSize == 0) {
                    //说明广告请求全部回来了 可以回调了
                    LogUtil.d(TAG, "onRenderSuccess: " + adDataList.size() + " ad is valid");
                    callAdEvent(2, adDataList);
                }

            }
        }
    }
}
