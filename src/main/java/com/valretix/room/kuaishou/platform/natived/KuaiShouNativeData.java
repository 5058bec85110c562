/*
 * Adapts one KsNativeAd to AbstractNativeData. The getters read fields directly from the SDK ad.
 * bindAdToView checks the container, then registers it with the SDK, whose impression and click
 * callbacks are forwarded to the owning KuaiShouNative together with this wrapper. Because release
 * clears mAd and every other method dereferences it without a check, none of them may be called
 * after release.
 */
package com.valretix.room.kuaishou.platform.natived;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGNativeAd;
import com.valretix.platform.nativead.AbstractNativeData;

import java.util.ArrayList;
import java.util.List;

public class KuaiShouNativeData extends AbstractNativeData {

    private static final String TAG = "ValretixAds_KuaiShouNativeData";
    private KuaiShouNative mPlatform;
    private KsNativeAd mAd;

    public KuaiShouNativeData(KuaiShouNative platform, KsNativeAd ad) {
        mPlatform = platform;
        mAd = ad;
    }

    @Override
    public List<String> getImageUrlList() {
        // A null or empty image list yields a new empty list rather than null. Two images yield
        // both URLs in SDK order.
        if (mAd.getImageList() == null || mAd.getImageList().size() < 1) return new ArrayList<>();
        List<String> list = new ArrayList<>();
        for (KsImage image : mAd.getImageList()) {
            String imageUrl = image.getImageUrl();
            list.add(imageUrl);
        }
        return list;
    }

    @Override
    public String getImageUrl() {
        // Returns an empty string when there is no image; otherwise returns only the first image's
        // URL.
        if (mAd.getImageList() == null || mAd.getImageList().size() < 1) return "";
        KsImage ksImage = mAd.getImageList().get(0);
        return ksImage.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return mAd.getAppIconUrl();
    }

    @Override
    public String getTitle() {
        return mAd.getProductName();
    }

    @Override
    public String getDescription() {
        return mAd.getAdDescription();
    }

    @Override
    public String getActionText() {
        return mAd.getActionDescription();
    }

    @Override
    public int getAdType() {
        // Returns the same type, 0, for every ad regardless of its creative.
        return 0;
    }

    @Override
    public Bitmap getAdLogo() {
        return mAd.getSdkLogo();
    }

    @Override
    public void bindAdToView(ViewGroup viewGroup, List<View> clickViewList, List<View> creativeViewList, MGNativeAd.NativeAdInteractCallback callback) {
        LogUtil.i(TAG, "bindAdToView: ");
        // Checks run in order: a null or non-VISIBLE container sends 2004, then an empty container
        // sends 2005. Both go out under event 4099 and return before anything is registered. Only
        // the container's own visibility flag is checked, not its parents'.
        if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
            mPlatform.callEventToPlatform(4099,
                    2004, "container is null or invisible", null);
            return;
        }
        if (viewGroup.getChildCount() <= 0) {
            mPlatform.callEventToPlatform(4099,
                    2005, "have not children view in container", null);
            return;
        }
        // Reported only after both checks pass, and before registration with the SDK.
        mPlatform.report(4100);
        // Only clickViewList is passed to the SDK; creativeViewList and callback are not used
        // here.
        mAd.registerViewForInteraction(viewGroup, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                // Passing this wrapper lets the platform tell which of several loaded ads was
                // clicked.
                mPlatform.callEventToPlatform(8, KuaiShouNativeData.this);
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                mPlatform.callEventToPlatform(4, KuaiShouNativeData.this);
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                LogUtil.i(TAG, "handleDownloadDialog: ");
                return false;
            }
        });
    }

    @Override
    public void release() {
        mAd = null;
    }
}
