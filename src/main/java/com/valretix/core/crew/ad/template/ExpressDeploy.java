/*
 * Binds an express ad request to the shared director held in mDirect. The constructor registers
 * this deploy under the slot's block id. onReceiveEvent routes director events either to a standBy
 * call or to the load-failure callback, and release asks the director to destroy the deploy for
 * that same block id.
 */
package com.valretix.core.crew.ad.template;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.openapi.MGExpressAd;

/**
 * Description :  Deploy of express
 * MediaBlockId :  ourBlockId
 */
public class ExpressDeploy extends
        Deploy<Activity> {

    private MGExpressAd.ExpressAdLoadCallback mCallback;

    private AdSlot mSlot;

    public ExpressDeploy(int deployId, Activity context, AdSlot adSlot,
            MGExpressAd.ExpressAdLoadCallback callback) {
        super(deployId, context);
        mCallback = callback;
        mSlot = adSlot;
        // the adSlot must not null
        mMediaBlockId = mSlot.getBlockId();
        mDirect.setDeploy(mMediaBlockId, this);
    }

    @Override
    public void load() {
        super.load();
    }

    public AdSlot getSlot() {
        return mSlot;
    }

    @Override
    public void onReceiveEvent(int deployId, Result result) {
        // The switch is on the event id passed in as deployId, not on this deploy's own id. Ids
        // 100 and 106 both report onLoadFailed with the result's code and message, but 100 also
        // requires a slot.
        switch (deployId) {
            case 103:
                if (mSlot != null) {
                    mDirect.standBy(this, mSlot.getBlockId());
                }
                break;
            case 100:
                if (mSlot != null) {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(result.getCode(), result.getMsg());
                    }
                }
                break;
            case 106:
                if (mCallback != null) {
                    mCallback.onLoadFailed(result.getCode(), result.getMsg());
                }
                break;
            case 105:
                LogUtil.d(TAG, "onReceiveEvent: unknown show error");
                break;
            default:
                break;
        }
    }

    public void release() {
        if (mSlot != null) {
            mDirect.destroyDeploy(this, mSlot.getBlockId());
        }
    }

    public MGExpressAd.ExpressAdLoadCallback getListener() {
        return mCallback;
    }
}
