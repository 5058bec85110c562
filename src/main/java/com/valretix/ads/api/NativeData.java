/*
 * Contract for one native ad: getters for its images, texts and logo; bindAdToView, which ties the
 * container, click views and creative views to a callback; and release, which frees it when done.
 */
package com.valretix.ads.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.openapi.MGNativeAd;

import java.util.List;

/**
 * One native ad. getAdType(): 0 unknown, 1 large image, 2 small image, 3 group of images, 4 video.
 */
public interface NativeData {
    List<String> getImageUrlList();

    String getImageUrl();

    String getIconUrl();

    String getTitle();

    String getDescription();

    String getActionText();

    Bitmap getAdLogo();

    int getAdType();

    void bindAdToView(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                      MGNativeAd.NativeAdInteractCallback callback);

    void release();
}
