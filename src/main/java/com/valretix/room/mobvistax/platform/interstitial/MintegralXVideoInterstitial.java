/*
 * Adapts the Mintegral interstitial-video handler to the BaseInsertPlatform contract.
 * checkBeforePreload splits the block id into placement and unit ids. preload creates the handler
 * once on the UI thread with both ids and starts a load unless one is already pending, and show
 * plays the ad. The inner listener clears the loading flag, updates the status value returned by
 * getStatusCode, and forwards SDK callbacks as base-class events.
 */
package com.valretix.room.mobvistax.platform.interstitial;

import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

public class MintegralXVideoInterstitial extends BaseInsertPlatform {

    private static final String TAG                  = "ValretixAds_MintegralXVideoIntersti";

    public static final String  VERSION =  "15.3.02";

    private MTGInterstitialVideoHandler mInterstitialVideoHandler;

    private InterstitialAdEventListener  mListener;

    /**
     * Starts at 0; it is set to 3 when the ad shows and to 4 on a load or show failure, and it is
     * read by getStatusCode.
     */
    private int mStatus = 0;

    // 标识是否正在加载中
    private boolean isLoading = false;

    private String placementId = "";
    private String unitId = "";

    @Override
    public boolean checkBeforePreload(){

        if(!TextUtils.isEmpty(mThirdPartyBlockId)){
            String[] strs = mThirdPartyBlockId.split(",");
            // "p1,u1" sets both ids, and a single value becomes the unit id with an empty
            // placement id. A trailing comma, as in "u1,", leaves one element after split, so the
            // whole string becomes the unit id.
            if(strs != null && strs.length >= 2){
                placementId = strs[0];
                unitId = strs[1];
            }else{
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }
        return super.checkBeforePreload();
    }

    @Override
    public void preload() {
           LogUtil.i(TAG, "preload mobvista-CY :" + mUniqueKey);
           getContext().runOnUiThread(new Runnable() {
               @Override
                public void run() {

                   // Created once with the ids current at the first preload; later changes to the
                   // ids do not reach the existing handler.
                   if (mInterstitialVideoHandler == null) {
                       mInterstitialVideoHandler = new MTGInterstitialVideoHandler(getContext(), placementId, unitId);
                       mInterstitialVideoHandler.setRewardVideoListener(new MyListener());
                   }

                   // isLoading stops overlapping load calls. Only onLoadSuccess,
                   // onVideoLoadSuccess or onVideoLoadFail clear it, so if none of them arrives,
                   // later preloads do not reload.
                   if (!isLoading) {
                       isLoading = true;
                       // 调用load()方法来加载广告
                       mInterstitialVideoHandler.load();
                   }
               }
           });
    }



    @Override
    public void show() {
        // Unlike preload, this runs on the caller's thread. It only checks that the handler
        // exists, reports 4100 and plays; with no handler it sets status 4 and reports 2006.
        if (mInterstitialVideoHandler != null) {
            report(4100);
            mInterstitialVideoHandler.show();
        } else {
            mStatus = 4;
            callShowFailedEvent(2006, "call show but ad are nor ready");
        }
    }

    @Override
    public int getStatusCode(String adType) {
        return mStatus;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGXSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "10.8.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista-CY";
    }

    /**
     * An inner class, so callbacks can write isLoading and mStatus of the enclosing adapter. Its
     * parameters named placementId and unitId shadow the adapter fields, which is why the unit id
     * log goes through the outer this.
     */
    private class MyListener implements InterstitialVideoListener {

        @Override
        public void onLoadSuccess(String placementId, String unitId) {
            // This only clears the flag; the loaded event is sent once the video material is
            // ready, in onVideoLoadSuccess.
            isLoading = false;
            LogUtil.w(TAG, "onLoadSuccess " + mUniqueKey);

        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            isLoading = false;
            // 视频素材加载成功的回调
            LogUtil.w(TAG, "onVideoLoadSuccess [unitId=" + MintegralXVideoInterstitial.this.unitId + "]");
            callAdEvent(2);

        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            isLoading = false;
            // 视频素材加载失败的回调
            mStatus = 4;
            LogUtil.w(TAG, "onVideoLoadFail [msg=" + errorMsg + "]");
            callLoadFailedEvent(1800, errorMsg);
        }

        @Override
        public void onAdShow() {
            // 视频广告展示的时候回调
            LogUtil.i(TAG, "onAdShow()");
            mStatus = 3;
            callAdEvent(4);
        }

        @Override
        public void onAdClose(boolean isCompleteView){
            LogUtil.w(TAG, "onVideoLoadSuccess [isCompleteView=" + isCompleteView + "]");
            // An incomplete view sends event 64 before the close event 16; a complete view sends
            // only 16.
            if (!isCompleteView) {
                callAdEvent(64);
            }
            callAdEvent(16);
        }

        /**
         * Left empty, so the reward values passed by the SDK are not used here.
         */
        @Override
        public void onAdCloseWithIVReward(boolean isCompleteView, int reward) {

        }

        @Override
        public void onShowFail(String errorMsg) {
            // 视频广告播放失败的时候回调
            mStatus = 4;
            callShowFailedEvent(2600, errorMsg);
        }

        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            // 视频广告被点击的时候回调
            LogUtil.d(TAG, "onVideoAdClicked " + mUniqueKey);
            callAdEvent(8);
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {
            // 视频广告播放完成的时候回调
            LogUtil.d(TAG, "onVideoComplete: " + placementId + " " + unitId);

        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {
            // 视频playble广告展示的时候回调
            LogUtil.e(TAG, "onEndcardShow: " + placementId + " " + unitId);
        }
    }
}
