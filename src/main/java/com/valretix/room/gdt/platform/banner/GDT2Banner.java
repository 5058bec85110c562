/*
 * Shows GDT UnifiedBannerView banners: load throws away any previous view and requests a new one
 * on the UI thread, show puts that view into the caller's container with a 30 second refresh, and
 * destroy detaches and releases it. The inLoadingProcess flag is set by load and cleared by the
 * first onADReceive, which ties one loaded event to each load call. ADListener passes SDK
 * callbacks on as ad events, and a close from the SDK goes through destroy.
 */
package com.valretix.room.gdt.platform.banner;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class GDT2Banner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + GDT2Banner.class.getSimpleName();
    /**
     * 避免同一次加载重复回调缓存成功事件
     */
    private volatile boolean inLoadingProcess = false;

    /**
     * 广告视图
     */
    private UnifiedBannerView mUnifiedBannerView;

    @Override
    public void load() {
        // Set on the calling thread before the post, so the flag is already true when the new
        // view's first onADReceive arrives; later receipts from the automatic refresh find it
        // false and raise no further event 2.
        inLoadingProcess = true;
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old view is removed from its parent and destroyed before it is replaced, so
                // a reload never leaves two banners attached.
                if (mUnifiedBannerView != null) {
                    if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
                    }
                    mUnifiedBannerView.destroy();
                }
                mUnifiedBannerView = new UnifiedBannerView(getContext(), mThirdPartyBlockId, new ADListener());
                /*
                 * 设置下载确认策略
                 */
                mUnifiedBannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);

                /* 发起广告请求 */
                mUnifiedBannerView.loadAD();
            }
        });
    }

    @Override
    public void show(final ViewGroup contains) {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assumes load has already run: mUnifiedBannerView is used without a null check,
                // and report(4100) is sent before the view is attached.
                report(4100);
                contains.setVisibility(View.VISIBLE);
                // Clears whatever the container held, including a banner from an earlier load,
                // before adding this one sized to fill the container.
                contains.removeAllViews();
     
                /**
                 * 设置广点通banner广告  30秒自动轮播
                 */
                mUnifiedBannerView.setRefresh(30);
                contains.addView(mUnifiedBannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                		ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void destroy() {
        // The null check and the reset to null make a repeat call do nothing, so event 16 is
        // raised at most once per view.
        if (mUnifiedBannerView != null) {
            if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
            }
            mUnifiedBannerView.destroy();
            mUnifiedBannerView = null;
            callAdEvent(16);
        }
    }

    /****************************************** 与mobgi相关的Platform接口 **************************************************************/
    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new GDTSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        // Reports the SDK as present without checking the classpath.
        return true;
    }

    @Override
    public String getPlatformVersion() {
    	return "4.351.1221";
    }

    @Override
    public String getThirdPartyName() {
    	// 广点通
        return "GDT";
    }

    /*****************************************与广点通相关的Listener*********************************************/
    private class ADListener implements UnifiedBannerADListener {

        @Override
        public void onADReceive() {
            LogUtil.d(TAG, "onADReceiv");
            if (inLoadingProcess) {
                inLoadingProcess = false;
                callAdEvent(2);
            }
        }


        @Override
        public void onADExposure() {
            LogUtil.d(TAG, "onADExposure");
            callAdEvent(4);
        }

        @Override
        public void onADClosed() {
            LogUtil.d(TAG, "onADClosed");
            // Through destroy, which raises 16 once; the consume that follows finds it destroyed.
            destroy();
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            callAdEvent(8);
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }


        @Override
        public void onADCloseOverlay() {

        }

        @Override
        public void onNoAD(AdError e) {
            LogUtil.w(TAG, "onNoAd : " + "errorCode=" + e.getErrorCode() + ",msg=" + e.getErrorMsg());
            // The failure text joins code and message with a space; for example, code 100 with
            // message "x" gives "100 x".
            callLoadFailedEvent(1800, e.getErrorCode() + " " + e.getErrorMsg());

        }
    }
}
