/*
 * Represents one caller's native ad request for a single AdSlot. The constructor files it with the
 * director under the slot's block id. Events from the director then either report failure to the
 * NativeAdLoadCallback or, on code 103, ask the director to stand by an ad for this slot. Release
 * destroys the deploy under the same id.
 */
package com.valretix.core.crew.ad.nativeADV2;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.strategy.AdRequest;
import com.valretix.openapi.MGNativeAd;

public class NativeDeploy extends Deploy<Activity> {

    private AdSlot mSlot;
    private MGNativeAd.NativeAdLoadCallback mLoaderListener;
    private AdRequest mADRequest;

    public NativeDeploy(int loadType, Activity activity, AdSlot slot, MGNativeAd.NativeAdLoadCallback loader) {
        super(loadType, activity);
        this.mSlot = slot;
        // The slot's block id becomes the media block id used for registration and, later, for
        // stand-by and destruction.
        this.mMediaBlockId = slot.getBlockId();
        mLoaderListener = loader;
        mDirect.setDeploy(mMediaBlockId, NativeDeploy.this);// 向下投递
    }

    @Override
    public void load() {
        // Adds nothing to the inherited load; the override only delegates.
        super.load();
    }
    @Override
    public void onReceiveEvent(int what, Result result) {
        switch (what) {
            // Codes 100, 105 and 106 all report a load failure with the result's code and message.
            case 100:
                if (mLoaderListener != null) {
                    mLoaderListener.onLoadFailed(result.getCode(), result.getMsg());
                }
                break;
            case 103:
                if (mSlot != null) {
                    mDirect.standBy(NativeDeploy.this, mSlot.getBlockId());
                }
                break;
            case 106:
                if (mLoaderListener != null) {
                    mLoaderListener.onLoadFailed(result.getCode(), result.getMsg());
                }
                break;
            case 105:
                if (mLoaderListener != null) {
                    mLoaderListener.onLoadFailed(result.getCode(), result.getMsg());
                }
                break;
        }
    }

    /**
     * 开发者主动销毁
     */
    @Override
    public void release(){
        // Without a slot there is no block id to destroy under, so nothing is done.
        if(mSlot!=null) {
            mDirect.destroyDeploy(NativeDeploy.this, mSlot.getBlockId());
        }
    }

    public MGNativeAd.NativeAdLoadCallback getLoaderListener() {
        return mLoaderListener;
    }

    public AdSlot getSlot() {
        return mSlot;
    }
}
