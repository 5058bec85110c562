/*
 * Wraps one GDT SDK native ad (NativeUnifiedADData) behind the AbstractNativeData contract for the
 * owning FixedGDTNativeAd. The getters forward the SDK's fields and return an empty string, null
 * or 0 when no SDK data is held. bindAdToView makes sure the host container sits inside a
 * NativeAdContainer, binds the click views, and passes exposure, click and error callbacks back to
 * the platform through callEventToPlatform. release undoes the wrapping that bindAdToView
 * inserted.
 */
package com.valretix.room.gdt.platform.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGNativeAd;
import com.valretix.platform.nativead.AbstractNativeData;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

class GDTNativeData extends AbstractNativeData {

    private NativeUnifiedADData mRealADData;


    /**
     * Set only when bindAdToView inserts a new NativeAdContainer around the host container. If the
     * parent already was one, this stays null and release leaves the layout alone.
     */
    private ViewGroup mView;

    private FixedGDTNativeAd platform;


    /*package*/ GDTNativeData(FixedGDTNativeAd platform, NativeUnifiedADData nativeADData) {
        this.platform = platform;

        this.mRealADData = nativeADData;
    }

    /*package*/ NativeUnifiedADData getRealAdData() {
        return mRealADData;
    }

    @Override
    public List<String> getImageUrlList() {
        if (mRealADData == null) {
            return null;
        }
        return mRealADData.getImgList();
    }

    @Override
    public String getImageUrl() {
        if (mRealADData == null) {
            return "";
        }
        return mRealADData.getImgUrl();
    }

    @Override
    public String getIconUrl() {
        if (mRealADData == null) {
            return "";
        }
        return mRealADData.getIconUrl();
    }

    @Override
    public String getTitle() {
        if (mRealADData == null) {
            return "";
        }
        return mRealADData.getTitle();
    }

    @Override
    public String getDescription() {
        if (mRealADData == null) {
            return "";
        }
        return mRealADData.getDesc();
    }

    @Override
    public String getActionText() {
        return "查看详情";
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAdType() {
        if (mRealADData == null) {
            return 0;
        }
        // Maps the SDK pattern code to this library's ad type: 1 becomes 2, 2 becomes 4, 3 stays
        // 3, 4 becomes 1. Any other code falls through to 0.
        switch (mRealADData.getAdPatternType()) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 3;
            case 4:
                return 1;
            default:
        }
        return 0;
    }

    @Override
    public void bindAdToView(ViewGroup container, List<View> clickViews, List<View> creativeViews, MGNativeAd.NativeAdInteractCallback callback) {
        // A null or non-VISIBLE container is reported as event 4099 with code 2004 and no ad data,
        // and nothing is bound.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            platform.callEventToPlatform(4099, 2004, "container is null or invisible", null);
            return;
        }
        // An empty container is rejected before any view moves, so the layout is left untouched.
        if (container.getChildCount() <= 0) {
            platform.callEventToPlatform(4099, 2005, "have not children view in container", this);
            return;
        }
        ViewGroup parent = (ViewGroup) container.getParent();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        NativeAdContainer adContainer = null;
        // The wrapper takes the container's slot: same child index and same layout params. The
        // container is then re-added inside the wrapper, so its on-screen position and size stay
        // as before.
        if (!isGDTADContainer(parent)) {
            LogUtil.d("不是GDTADContainer, 添加...");
            adContainer = new NativeAdContainer(container.getContext());
            int index = parent.indexOfChild(container);
            parent.removeView(container);
            parent.addView(adContainer, index, params);
            adContainer.addView(container);
            mView = adContainer;
        } else {
            LogUtil.d("已经是GDTADContainer, 不进行操作...");
            adContainer = (NativeAdContainer) parent;
        }
        platform.report(4100);
        // Binding happens on the NativeAdContainer, with only clickViews registered as clickable.
        mRealADData.bindAdToView(container.getContext(), adContainer, (FrameLayout.LayoutParams) null, clickViews);
        // Each SDK callback is forwarded with this wrapper as payload: exposure as event 4, click
        // as event 8, and error as 4099/1800. The error message is the SDK code and message joined
        // by a space.
        mRealADData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                LogUtil.i("ValretixAds_FixedGDTNativeAdData", "开始展示！");
                platform.callEventToPlatform(4, -1, "", GDTNativeData.this);
            }

            @Override
            public void onADClicked() {
                LogUtil.i("ValretixAds_FixedGDTNativeAdData", "点击了广告！");
                platform.callEventToPlatform(8, -1, "", GDTNativeData.this);
            }

            @Override
            public void onADError(AdError adError) {
                LogUtil.i("ValretixAds_FixedGDTNativeAdData", "出错了！");
                platform.callEventToPlatform(4099, 1800,
                        adError.getErrorCode() + " " + adError.getErrorMsg(), GDTNativeData.this);
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    @Override
    public void release() {
        // Unwraps only a NativeAdContainer created here that is still attached and still has a
        // child.
        if (mView != null && mView.getParent() != null && mView instanceof NativeAdContainer
                && mView.getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            // Child 0 is the original host container. It goes back to the wrapper's index with the
            // wrapper's layout params, which restores the layout that existed before bindAdToView.
            ViewGroup view = (ViewGroup) mView.getChildAt(0);
            int index = parent.indexOfChild(mView);
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            mView.removeView(view);
            parent.removeView(mView);
            parent.addView(view, index, params);
        }
    }
}
