/*
 * Wraps one NativeAdData so the platform layer can read it as AbstractNativeData, with every
 * getter delegating unchanged to the wrapped object. bindAdToView first reports 4100 to the owning
 * MGFixedNativeAd. It then binds the wrapped ad with a listener that turns show, click and error
 * callbacks into callEventToPlatform calls. Each of those calls passes this wrapper as the ad.
 */
package com.valretix.room.valretix.platform.natived.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGNativeAd;
import com.valretix.platform.nativead.AbstractNativeData;
import com.valretix.room.valretix.platform.natived.MGFixedNativeAd;
import com.valretix.room.valretix.platform.natived.NativeAdInteractionListener;

import java.util.List;

public class MGNativeData extends AbstractNativeData{

    private NativeAdData mRealNativeAdData;
    private MGFixedNativeAd platform;

    /**
     * Getters do not null-check the wrapped data, so a null realAdData makes every delegating call
     * throw.
     */
    public MGNativeData(NativeAdData realAdData, MGFixedNativeAd platform){
        this.mRealNativeAdData = realAdData;
        this.platform = platform;
    }

    @Override
    public List<String> getImageUrlList() {
        return mRealNativeAdData.getImageUrlList();
    }

    @Override
    public String getImageUrl() {
        return mRealNativeAdData.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return mRealNativeAdData.getIconUrl();
    }

    @Override
    public String getTitle() {
        return mRealNativeAdData.getTitle();
    }

    @Override
    public String getDescription() {
        return mRealNativeAdData.getDescription();
    }

    @Override
    public String getActionText() {
        return mRealNativeAdData.getActionText();
    }

    @Override
    public Bitmap getAdLogo() {
        return mRealNativeAdData.getAdLogo();
    }

    @Override
    public int getAdType() {
        return mRealNativeAdData.getAdType();
    }

    @Override
    public void bindAdToView(ViewGroup container, List<View> clickableViews, List<View> creativeViews, final MGNativeAd.NativeAdInteractCallback adInteractionListener) {
        // Sent before binding, so it goes out even when the wrapped ad then rejects the container
        // and reports an error.
        platform.report(4100);
        mRealNativeAdData.bindAdToView(container, clickableViews, creativeViews, new NativeAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.i("ValretixAds_MGFixedNativeAdData", "开始展示！");
                // Show uses event 4 with -1 and an empty message, and click uses 8 the same way;
                // both pass this wrapper so the platform can tell which ad fired.
                platform.callEventToPlatform(4, -1, "", MGNativeData.this);
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ValretixAds_MGFixedNativeAdData", "点击了广告！");
                platform.callEventToPlatform(8, -1, "", MGNativeData.this);
            }

            @Override
            public void onAdError(int code, String msg) {
                LogUtil.i("ValretixAds_MGFixedNativeAdData", "出错了！");
                // The wrapped code and message are joined with a space, so 4014 and its container
                // message become "4014 Invalid ad container, container is null or invisible.".
                platform.callEventToPlatform(4099, 2600, code + " " + msg, MGNativeData.this);
            }
        });
    }

    @Override
    public void release() {
    }
}
