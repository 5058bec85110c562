package com.valretix.room.valretix.platform.natived.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.room.valretix.platform.natived.NativeAdInteractionListener;

import java.util.List;

/**
 * One ADX native ad: its texts and images, and the binding that reports show and click.
 */
public interface NativeAdData {
    List<String> getImageUrlList();

    String getImageUrl();

    String getIconUrl();

    String getTitle();

    String getDescription();

    String getActionText();

    Bitmap getAdLogo();

    int getAdType();

    void bindAdToView(ViewGroup container, List<View> clickableViews, List<View> creativeViews, NativeAdInteractionListener listener);
}
