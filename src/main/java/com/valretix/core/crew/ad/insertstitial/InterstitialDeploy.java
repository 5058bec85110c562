/*
 * Binds a caller's interstitial callback to one media block. The constructor registers the object
 * with the director under that block id. The director then reports outcomes through
 * onReceiveEvent, which maps codes 103 and 104 to onLoaded and codes 100, 105 and 106 to
 * onLoadFailed. The block id last given to show is what release later hands back to the director.
 */
package com.valretix.core.crew.ad.insertstitial;

import android.app.Activity;

import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.openapi.MGInterstitialAd;

public class InterstitialDeploy extends Deploy<Activity> {

    /**
     * Written only by show, so release destroys the deploy under whichever id was most recently
     * shown.
     */
    private String mOurBlockID = "";

    MGInterstitialAd.InterstitialCallback mCallBack;

    public InterstitialDeploy(int loadType, Activity activity, String ourBlockID, MGInterstitialAd.InterstitialCallback loader) {
        super(loadType, activity);
        mCallBack = loader;
        this.mMediaBlockId = ourBlockID;
        mCallBack = loader;
        // Runs after mMediaBlockId is assigned so the director files this deploy under the
        // caller's block id.
        mDirect.setDeploy(mMediaBlockId, InterstitialDeploy.this);
    }

    @Override
    public void onReceiveEvent(int what, Result result) {
        if (mCallBack == null) {
            return;
        }
        switch (what) {
            case 103:
                mCallBack.onLoaded();
                break;
            case 100:
                mCallBack.onLoadFailed(result.getCode(), result.getMsg());
                break;
            case 105:
                mCallBack.onLoadFailed(result.getCode(), result.getMsg());
                break;
            case 106:
                mCallBack.onLoadFailed(result.getCode(), result.getMsg());
                break;
            case 104:
                mCallBack.onLoaded();
                break;
        }
    }

    public void show(String blockID) {
        mOurBlockID = blockID;
        mDirect.show(InterstitialDeploy.this, mOurBlockID);
    }

    public void onLoaderSuccess(Result result) {
        mCallBack.onLoaded();
    }

    /**
     * 开发者主动销毁
     */
    @Override
    public void release(){
        mDirect.destroyDeploy(InterstitialDeploy.this,mOurBlockID);
    }

    public MGInterstitialAd.InterstitialCallback getListener() {
        return mCallBack;
    }
}
