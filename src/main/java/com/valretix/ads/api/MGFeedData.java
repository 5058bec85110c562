/*
 * Contract for one feed ad: getters for its texts, images and rating; registerView, which ties its
 * container and click and close views to a callback; and release, which frees it.
 */
package com.valretix.ads.api;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.openapi.MGFeedAd;

import java.util.List;

/**
 * One feed ad.
 */
public interface MGFeedData {
    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    String getActionText();

    double getRating();

    void registerView(ViewGroup container, ViewGroup clickContainer, List<View> clickViews, List<View> closeViews,
                      MGFeedAd.FeedADInteractCallback callback);

    void release();
}
