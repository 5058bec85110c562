// Stand-in for the Toutiao (Pangle) SDK: a feed ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    View getAdView();
}
