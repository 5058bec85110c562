/*
 * Base for self-rendered native platforms on an Activity, with the type fixed at 10. A caller sets
 * the AdSlot, the subclass's loadAd hands its items to setNativeADData and moves the inherited
 * status through setStatusCode, and callers read both back.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.platform.base.BasicPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the self-rendered native platforms (ad type 10). The loaded items go out with event 2.
 */
public abstract class AbstractFixedNativePlatform extends BasicPlatform<Activity> {

    protected AdSlot mSlot;

    private List<NativeData> mNativeADData = new ArrayList<>();

    public AbstractFixedNativePlatform() {
        super();
    }

    public abstract void loadAd();

    @Override
    public int getPlatformType() {
        return 10;
    }

    public void setAdSlot(AdSlot slot) {
        mSlot = slot;
    }

    protected void setNativeADData(List<? extends NativeData> list) {
        // Copies into a new list, so later changes to the caller's list don't show here and a list
        // of any NativeData subtype fits; a null list throws.
        mNativeADData = new ArrayList<>(list);
    }

    public List<NativeData> getNativeADData() {
        return mNativeADData;
    }

    /** 1 loading, 2 loaded, 3 ready, 4 failed */
    protected void setStatusCode(int code) {
        mStatusCode = code;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
