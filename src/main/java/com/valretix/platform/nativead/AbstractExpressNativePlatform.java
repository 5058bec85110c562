/*
 * Base for express native platforms on an Activity, typed by their ad data class. A caller sets
 * the AdSlot, the subclass's loadAd delivers items through setNativeADData and moves the inherited
 * status through setStatusCode, and callers read both back through the getters.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.platform.base.BasicPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the express (template) native platforms (ad type 11).
 */
public abstract class AbstractExpressNativePlatform<T extends ExpressNativeAdData> extends BasicPlatform<Activity> {

    protected AdSlot mSlot;

    private List<T> mNativeADData = new ArrayList<>();

    public AbstractExpressNativePlatform() {
        super();
    }

    public abstract void loadAd();

    @Override
    public int getPlatformType() {
        return 11;
    }

    public void setAdSlot(AdSlot slot) {
        mSlot = slot;
    }

    protected void setNativeADData(List<T> list) {
        // Keeps the given list itself, not a copy, so a null list comes back as null.
        mNativeADData = list;
    }

    public List<T> getNativeADData() {
        return mNativeADData;
    }

    /** 1 loading, 2 loaded, 4 failed */
    protected void setStatusCode(int code) {
        mStatusCode = code;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
