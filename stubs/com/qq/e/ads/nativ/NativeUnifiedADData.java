// Stand-in for the GDT SDK: one native ad's data.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    void bindAdToView(Context ctx, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
