/*
 * Eagerly created singleton that builds the ADX delegates. Each call wraps the given view or
 * native ad, activity, ids and listener in a new BannerViewImpl or NativeAdImpl, and nothing is
 * cached between calls.
 */
package com.valretix.room.valretix.platform;

import android.app.Activity;

import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.adx.comm.pi.BVI;
import com.valretix.adx.comm.pi.NAI;
import com.valretix.room.valretix.platform.banner.BannerView;
import com.valretix.room.valretix.platform.banner.BannerViewImpl;
import com.valretix.room.valretix.platform.natived.AdLoadListener;
import com.valretix.room.valretix.platform.natived.NativeAd;
import com.valretix.room.valretix.platform.natived.data.NativeAdImpl;

import java.util.Map;

/**
 * Hands out the ADX view delegates behind BannerView and NativeAd.
 */
public class MGADManager {
    private static final MGADManager sInstance = new MGADManager();

    public static MGADManager getInstance() {
        return sInstance;
    }

    public BVI getBannerViewDelegate(BannerView view, Activity activity, String appKey, String blockId, BannerAdListener listener) {
        return new BannerViewImpl(view, activity, appKey, blockId, listener);
    }

    /**
     * The raw map is cast unchecked to Map<String, Object>, so the cast itself checks none of its
     * entries.
     */
    @SuppressWarnings("unchecked")
    public NAI getNativeAdDelegate(NativeAd nativeAd, Activity activity, Map params, AdLoadListener listener) {
        return new NativeAdImpl(nativeAd, activity, (Map<String, Object>) params, listener);
    }
}
