/*
 * Feed counterpart of BannerDeploy. It registers with mDirect under the params' block id, and on
 * state 103 asks mDirect to stand the deploy by. States 100 and 106 report load failure to the
 * caller's listener, 105 is only logged, and release() unregisters.
 */
package com.valretix.core.crew.ad.feed;

import android.content.Context;

import com.valretix.ads.api.FeedAdParams;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.openapi.MGFeedAd;

/**
 * Description : 信息流广告调度者
 */

public class FeedDeploy extends Deploy<Context> {
    private FeedAdParams mParams;
    private MGFeedAd.FeedADLoadCallback mCallback;

    public FeedDeploy(Context context, FeedAdParams params, MGFeedAd.FeedADLoadCallback listener) {
        // Type 8 matches FeedTheater.getAdType and the AdRequest type set there.
        super(8, context);
        this.mParams = params;
        this.mMediaBlockId = mParams.getBlockId();
        this.mCallback = listener;
        mDirect.setDeploy(mMediaBlockId, this);  //调度者注册至中枢
    }

    @Override
    public void onReceiveEvent(int state, Result params) {
        switch (state) {
            // States 100 and 106 share one path to onLoadFailed, guarded against a null listener.
            case 100:
                if (mCallback != null) {
                    mCallback.onLoadFailed(params.getCode(), params.getMsg());
                }
                break;
            case 103:
                // Unlike the failure states, 103 does not call the listener. It hands control back
                // to mDirect for this block id.
                mDirect.standBy(this, mMediaBlockId);
                break;
            case 105:
                LogUtil.d(TAG, "onReceiveEvent: unknow show error");
                break;
            case 106:
                if (mCallback != null) {
                    mCallback.onLoadFailed(params.getCode(), params.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void load() {
        // Adds nothing to the inherited load.
        super.load();
    }

    public FeedAdParams getParams() {
        return mParams;
    }

    public MGFeedAd.FeedADLoadCallback getListener() {
        return mCallback;
    }

    @Override
    public void release() {
        // Unregisters under the same block id the constructor used.
        mDirect.destroyDeploy(this, mMediaBlockId);
    }
}
