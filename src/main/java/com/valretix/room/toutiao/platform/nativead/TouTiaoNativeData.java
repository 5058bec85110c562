/*
 * Adapts one Toutiao feed ad to the AbstractNativeData interface used by FixedToutiaoNativeAd. The
 * constructor collects the URLs of valid images once, and the getters read the feed ad, falling
 * back to empty strings, null or 0 when it is absent. bindAdToView checks the caller's container,
 * reports the outcome through the platform, overlays the ad logo and registers the views with the
 * SDK. Show and click callbacks are then forwarded to the platform with this wrapper.
 */
package com.valretix.room.toutiao.platform.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGNativeAd;
import com.valretix.platform.nativead.AbstractNativeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad of Toutiao Platform
 */
public class TouTiaoNativeData extends AbstractNativeData {

    private static final String TAG = "ValretixAds_FixedTouTiaoNativeAdDat";

    private FixedToutiaoNativeAd platform;
    private TTFeedAd mRealADData;
    /**
     * URLs of valid images only, in SDK order; stays null when the ad or its image list is null.
     */
    private List<String> mImageUrlList;


    TouTiaoNativeData(FixedToutiaoNativeAd platform, TTFeedAd adData) {
        this.platform = platform;
        mRealADData = adData;
        if (mRealADData != null) {
            List<TTImage> list = mRealADData.getImageList();
            if (list != null) {
                mImageUrlList = new ArrayList<String>();
                TTImage image;
                for (int i = 0, len = list.size(); i < len; i++) {
                    image = list.get(i);
                    // Invalid images are skipped, so indexes here need not match the SDK list.
                    if (image.isValid()) {
                        mImageUrlList.add(image.getImageUrl());
                    }
                }
            }
        }
    }

    @Override
    public List<String> getImageUrlList() {
        return mImageUrlList;
    }

    @Override
    public String getImageUrl() {
        // Returns the first valid image URL, or an empty string when there is none, whereas
        // getImageUrlList may return null in that case.
        if (mImageUrlList == null || mImageUrlList.size() == 0) {
            return "";
        }
        return mImageUrlList.get(0);
    }

    @Override
    public String getIconUrl() {
        return (mRealADData != null && mRealADData.getIcon() != null && mRealADData.getIcon().isValid()) ? mRealADData
                .getIcon().getImageUrl() : "";
    }

    @Override
    public String getTitle() {
        return mRealADData == null ? "" : mRealADData.getTitle();
    }

    @Override
    public String getDescription() {
        return mRealADData == null ? "" : mRealADData.getDescription();
    }

    @Override
    public String getActionText() {
        // Default label for any interaction type other than download and dial, and when there is
        // no ad.
        String action = "查看详情";
        if (mRealADData != null) {
            switch (mRealADData.getInteractionType()) {
                case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                    action = "立即下载";
                    break;
                case TTAdConstant.INTERACTION_TYPE_DIAL:
                    action = "拨打电话";
                    break;
            }
        }
        return action;
    }

    @Override
    public Bitmap getAdLogo() {
        return mRealADData == null ? null : mRealADData.getAdLogo();
    }

    @Override
    public int getAdType() {
        // Maps the SDK image mode to a code: large 1, small 2, group 3, video 4; any other mode or
        // a missing ad gives 0, so a small-image ad returns 2.
        int type = 0;
        if (mRealADData == null) {
            return type;
        }
        switch (mRealADData.getImageMode()) {
        case TTAdConstant.IMAGE_MODE_LARGE_IMG:
            type = 1;
            break;
        case TTAdConstant.IMAGE_MODE_GROUP_IMG:
            type = 3;
            break;
        case TTAdConstant.IMAGE_MODE_VIDEO:
            type = 4;
            break;

        case TTAdConstant.IMAGE_MODE_SMALL_IMG:
            type = 2;
            break;
        }
        return type;
    }

    @Override
    public void bindAdToView(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, MGNativeAd.NativeAdInteractCallback l) {
        // A missing or non-visible container is reported as event 4099 with code 2004, and nothing
        // is registered.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            platform.callEventToPlatform(4099,
                    2004,
                    "container is null or invisible", null);
            return;
        }

        // Report render failed
        if (container.getChildCount() <= 0) {
            // The container must already hold the caller's ad layout; an empty one is reported as
            // 4099 with code 2005.
            platform.callEventToPlatform(4099,
                    2005,
                    "have not children view in container", null);
            return;
        }
        // With a null feed ad the method returns silently, sending neither a failure nor 4100.
        if (mRealADData != null) {
            // Remove old UI if is not empty
            checkRemoveGDTView(container);
            // Report render success
            platform.report(4100);

            // Draw ad log icon
            Context context = container.getContext();
            // The logo is a 20dp square converted to pixels for this display.
            int L = DensityUtil.dip2px(context, 20f);
            ImageView logView = new ImageView(context);
            logView.setImageBitmap(mRealADData.getAdLogo());
            // FrameLayout params carry the bottom-right gravity, which takes effect when the
            // container is a FrameLayout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(L, L);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            container.addView(logView, params);
            // The SDK reports show and clicks on the given views through this listener, and each
            // is forwarded with this wrapper as the event source.
            mRealADData.registerViewForInteraction(container, clickViews,
                    creativeViews, new TTNativeAd.AdInteractionListener() {

                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            LogUtil.d(TAG, "onAdShow: ");
                            platform.callEventToPlatform(4, -1, "", TouTiaoNativeData.this);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            LogUtil.d(TAG, "onAdCreativeClick: ");
                            // Creative clicks and ordinary clicks both go out as event 8, so the
                            // platform cannot tell them apart.
                            platform.callEventToPlatform(8, -1, "", TouTiaoNativeData.this);
                        }

                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                            LogUtil.d(TAG, "onAdClicked: ");
                            platform.callEventToPlatform(8, -1, "", TouTiaoNativeData.this);
                        }
                    });

        }
    }

    @Override
    public void release() {

    }

}
