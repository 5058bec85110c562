package com.valretix.platform.nativead;

import android.view.ViewGroup;

import com.valretix.ads.api.NativeData;

/**
 * Base of the native ad items the native platforms deliver.
 */
public abstract class AbstractNativeData implements NativeData {

    private static final String GDT_AD_CONTAINER = "com.qq.e.ads.nativ.widget.NativeAdContainer";

    /** true when parent is the GDT SDK's ad container (checked by name, no SDK dependency) */
    protected boolean isGDTADContainer(ViewGroup parent) {
        return parent != null && GDT_AD_CONTAINER.equals(parent.getClass().getName());
    }

    /**
     * Undoes an earlier GDT bind that wrapped container in the SDK's ad container: container goes
     * back into the wrapper's place with the wrapper's layout params.
     */
    protected void checkRemoveGDTView(ViewGroup container) {
        if (!(container.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup wrapper = (ViewGroup) container.getParent();
        if (!isGDTADContainer(wrapper) || !(wrapper.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup outer = (ViewGroup) wrapper.getParent();
        int index = outer.indexOfChild(wrapper);
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        wrapper.removeView(container);
        outer.removeView(wrapper);
        outer.addView(container, index, params);
    }
}
