/*
 * Loads Kuaishou feed ads for a slot and turns each returned KsFeedAd into a
 * KuaiShouTeamplateAdData. loadAd builds a KsScene from the third-party block id, the slot size
 * and the ad count, then passes a ProxyLoadListener. That listener checks the context and the
 * result, stores the items, marks the status ready and fires event 2. Clicks, shows and dislikes
 * from each feed ad go through a ProxyInteractListener that reports them against its own data
 * item. Load failures go to callLoadFailedEvent with a separate code for each cause.
 */
package com.valretix.room.kuaishou.platform.express;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.ArrayList;
import java.util.List;

public class KuaiShouTemplateAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {
    private static final String TAG = "ValretixAds_KuaiShouTemplateAd";
    /**
     * Replaced on every loadAd call with whatever KsAdSDK returns at that moment.
     */
    KsLoadManager  adRequestManager;
    public KuaiShouTemplateAd() {
    }


    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.8";
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public void loadAd() {
        LogUtil.i(TAG, "Start to load express native ad: " + mUniqueKey);
        AdSlot.ADSize adSize = mSlot.getAdSize();
        // When the slot has no size, a fallback of width -1 and height -2 is passed unchanged into
        // the scene builder.
        if (adSize == null) {
            adSize = new AdSlot.ADSize(-1, -2);
        }
       
        adRequestManager = KsAdSDK.getLoadManager();
        if(adRequestManager != null){
            try {
                // Long.parseLong throws on a non-numeric block id such as "abc"; the catch below
                // then marks the status failed and reports 1900.
                KsScene scene = new KsScene.Builder( Long.parseLong(getThirdPartyBlockId())).height(adSize.getHeight()).width(adSize.getWidth()).adNum(mSlot.getAdCount()).build();
                adRequestManager.loadFeedAd(scene, new ProxyLoadListener());
            } catch (Throwable e) {
                LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(1900, e.getMessage());
            }
        }else{
            // Unlike the catch branch, this path reports 1003 without changing the status code.
            LogUtil.w(TAG, "KuaiShow: Ads provider init fail.");
            callLoadFailedEvent(1003, "Ads provider init fail.");
        }
    }

    /**
     * A new listener is made for each call, and its data is set before it is attached, so every
     * event names the item it belongs to.
     */
    void registerInteractionListener(ExpressNativeAdData data,KsFeedAd ad, MGExpressAd.ExpressAdInteractCallback callback){
        ProxyInteractListener listener = new ProxyInteractListener();
        listener.setData(data);
        ad.setAdInteractionListener(listener);
    }

    private class ProxyInteractListener implements KsFeedAd.AdInteractionListener {
        private ExpressNativeAdData mData;

        private void setData(ExpressNativeAdData data) {
            mData = data;
        }
        @Override
        public void onAdClicked() {
            LogUtil.d(TAG, "Click ads success...");
            callAdEvent(8, mData);
        }

        @Override
        public void onAdShow() {
            LogUtil.d(TAG, "Display ads success...");
            callAdEvent(4, mData);
        }

        @Override
        public void onDislikeClicked() {
            LogUtil.d(TAG, "onDislikeClicked()");
            callAdEvent(16, mData);
        }

    }

    private class ProxyLoadListener implements KsLoadManager.FeedAdListener {

        @Override
        public void onError(int code,String msg) {
            LogUtil.w(TAG, "Load ads failed");

            // The SDK code and message are joined with a space, so code 40003 with "no ad" becomes
            // "40003 no ad".
            callLoadFailedEvent(1800, code + " "+msg);
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> feedAds) {
            // Checked first so that no feed views are built for a context that is no longer valid.
            if(!isContextValid())
            {
                LogUtil.w(TAG, "Load ads failed, the activity is destroy");
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(4004, "Activity is null of destroy");
                return;
            }
            if (feedAds == null || feedAds.isEmpty()) {
                LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                setStatusCode(ValretixAdsConfig.STATUS_CODE_FAILED);
                callLoadFailedEvent(1005, "load third party ad return null");
                return;
            }

            LogUtil.i(TAG, "Express native ads load success : " + feedAds);
            List<ExpressNativeAdData> adDataList = new ArrayList<ExpressNativeAdData>();

            for (KsFeedAd feedAd : feedAds) {
                feedAd.setVideoSoundEnable(true);
                Activity shareActivity = KuaiShouTemplateAd.this.getContext();
               // The ad view is created here, once, at load time; render on the data item only
               // reports and never builds a view.
               View mediaView = feedAd.getFeedView(getContext());
               adDataList.add(new KuaiShouTeamplateAdData(shareActivity, KuaiShouTemplateAd.this, feedAd, mediaView));
            }

            // The items are stored and the status is set to ready before event 2 fires, so code
            // reacting to that event can already read them.
            setNativeADData(adDataList);
            setStatusCode(ValretixAdsConfig.STATUS_CODE_READY);
            callAdEvent(2, adDataList);
        }

    }

}
