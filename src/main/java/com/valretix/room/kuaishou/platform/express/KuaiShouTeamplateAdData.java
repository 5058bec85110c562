/*
 * Wraps one loaded Kuaishou feed ad and the view built for it as a single express native ad item.
 * The activity is held weakly, and listener registration is handed back to the owning
 * KuaiShouTemplateAd. render reports code 4100 at most once per item, or reports a 4099 platform
 * event when the activity is gone or the view is null.
 */
package com.valretix.room.kuaishou.platform.express;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.openapi.MGExpressAd;

import java.lang.ref.WeakReference;

public class KuaiShouTeamplateAdData implements ExpressNativeAdData {
    private static final String TAG = "ValretixAds_KuaiShouTeamplateAdData";
    /**
     * Held weakly so this item does not keep the activity reachable; render treats a cleared
     * reference the same as a null one.
     */
    private WeakReference<Activity> mActivity;
    private KuaiShouTemplateAd nativeAd;
    private KsFeedAd ksFeedAd;
    private View mediaView;
    private boolean callSdkShow = false;
    KuaiShouTeamplateAdData(Activity activity, KuaiShouTemplateAd nativeAd, KsFeedAd ksFeedAd, View mediaView) {

        this.nativeAd = nativeAd;
        this.ksFeedAd = ksFeedAd;
        this.mediaView = mediaView;
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }


    @Override
    public View getExpressNativeAdView() {
        return mediaView;
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback expressAdInteractCallback) {
        if (nativeAd != null) {
            nativeAd.registerInteractionListener(this, ksFeedAd,expressAdInteractCallback);
        }
    }

    @Override
    public void render() {

        // The activity check runs before the view check, so a destroyed activity reports 4004 even
        // when a view exists.
        if(mActivity== null || mActivity.get() == null) {
            LogUtil.w(TAG, "Load ads failed, the activity is destroy");
            nativeAd.callEventToPlatform(4099, 4004, "Activity is null of destroy", "");
            return;
        }
        if(mediaView!= null){
            // Report the show only once per ad data
            if(!callSdkShow) {
                callSdkShow = true;
                nativeAd.report(4100);
            }
        } else {
            nativeAd.callEventToPlatform(4099, 2700, "ks ad view can be render", null);
        }

    }

    @Override
    public void destroy() {
        // Only the view reference is dropped, so a render call after destroy takes the else branch
        // and reports 2700.
        if (mediaView != null){
            mediaView = null;
        }
    }
}
