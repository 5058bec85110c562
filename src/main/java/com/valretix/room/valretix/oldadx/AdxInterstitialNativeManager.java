/*
 * A singleton that hands an interstitial ad from the caller to AdxInterstitialNativeActivity and
 * relays the activity's events back. A show method stores the NativeCustomBean, the listener and
 * optionally a fragment in fields, then starts the activity, which reads them through the getters
 * during its onCreate. Each call overwrites the previous values, so only one pending ad is held at
 * a time. Events come back through onAdShow, onAdClick, onAdClose and onAdFailed, which forward to
 * the listener stored by the most recent show call.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.TemplateFragment;

import java.lang.ref.WeakReference;

public class AdxInterstitialNativeManager {

    private static final String TAG = "ValretixAds_" + AdxInterstitialNativeManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AdxInterstitialNativeManager sInstance;

    public static AdxInterstitialNativeManager getInstance() {
        if (sInstance == null) {
            synchronized (AdxInterstitialNativeManager.class) {
                if (sInstance == null) {
                    sInstance = new AdxInterstitialNativeManager();
                }
            }
        }
        return sInstance;
    }

    private NativeCustomBean mNativeCustomBean;

    private InterstitialAdEventListener mInterstitialAdEventListener;
    private Object mUpcomingTTNativeAd;
    private Fragment mShowingFragment;
    private WeakReference<Activity> cachedYSInsertActivity;

    private AdxInterstitialNativeManager() { }

    /**
     * Any failure to start the activity is reported as SHOW_ERROR for the pending block instead of
     * being thrown.
     */
    private void tryStartActivity(Activity applicationContext, Intent intent) {
        try {
            applicationContext.startActivity(intent);
        } catch (Throwable e) {
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mNativeCustomBean.ourBlockId,
                        ValretixAdsError.SHOW_ERROR, "Start AdxInterstitialNativeActivity Error!");
            }
        }
    }

    /**
     * Does the same as showFragment but takes a TemplateFragment; the true extra selects fragment
     * mode in the activity.
     */
    public void showToutiao(Activity activity, NativeCustomBean nativeCustomBean,
                            TemplateFragment fragment,
                            InterstitialAdEventListener listener) {
        mNativeCustomBean = nativeCustomBean;
        mShowingFragment = fragment;
        mInterstitialAdEventListener = listener;
        Intent intent = new Intent(activity,
                AdxInterstitialNativeActivity.class);
        intent.putExtra(AdxInterstitialNativeActivity.KEY_IS_USE_FRAGMENT, true);
        tryStartActivity(activity, intent);
    }

    public void showFragment(Activity activity, NativeCustomBean customBean, Fragment fragment, InterstitialAdEventListener listener) {
        mNativeCustomBean = customBean;
        mShowingFragment = fragment;
        mInterstitialAdEventListener = listener;
        Intent intent = new Intent(activity,
                AdxInterstitialNativeActivity.class);
        intent.putExtra(AdxInterstitialNativeActivity.KEY_IS_USE_FRAGMENT, true);
        tryStartActivity(activity, intent);
    }

    /**
     * WebView mode: mShowingFragment keeps whatever an earlier call stored, but the false extra
     * makes the activity ignore it.
     */
    public void showAd(Activity activity, NativeCustomBean customBean, InterstitialAdEventListener listener) {
        mNativeCustomBean = customBean;
        mInterstitialAdEventListener = listener;
        Intent intent = new Intent(activity,
                AdxInterstitialNativeActivity.class);
        intent.putExtra(AdxInterstitialNativeActivity.KEY_IS_USE_FRAGMENT, false);
        tryStartActivity(activity, intent);
    }

    /**
     * 展示
     */
    @Deprecated
    public void showAd(Activity activity, NativeCustomBean customBean, Object ttNativeAd,
                       InterstitialAdEventListener listener) {

        // A null ad fails at once, taking the block ID from customBean or, if that is null, from
        // the previously stored bean; nothing new is stored in that case.
        if (ttNativeAd == null) {
            if (listener != null) {
                NativeCustomBean failedBean = customBean != null ? customBean : mNativeCustomBean;
                listener.onAdFailed(failedBean.ourBlockId,
                        ValretixAdsError.SHOW_ERROR, "Start YS_Activity Error!");
            }
            return;
        }
        mNativeCustomBean = customBean;
        mUpcomingTTNativeAd = ttNativeAd;
        mInterstitialAdEventListener = listener;
        try {
            Intent intent = new Intent(activity,
                    AdxInterstitialNativeActivity.class);
            intent.putExtra(AdxInterstitialNativeActivity.KEY_FROM_TT, mUpcomingTTNativeAd != null);
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailed(mNativeCustomBean.ourBlockId,
                        ValretixAdsError.SHOW_ERROR, "Start YS_Activity Error!");
            }
        }
    }

    /**
     * These four relays do nothing when no listener has been stored.
     */
    public void onAdShow(String ourBlockId, String platformName) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShow(ourBlockId, platformName);
        }
    }

    public void onAdFailed(String ourBlockId, ValretixAdsError error, String msg) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(ourBlockId, error, msg);
        }
    }

    public void onAdClick(String ourBlockId) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(ourBlockId);
        }
    }

    public void onAdClose(String ourBlockId) {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(ourBlockId);
        }
    }

    public NativeCustomBean getNativeCustomBean() {
        return mNativeCustomBean;
    }

    public Object getTTNativeAd() {
        return mUpcomingTTNativeAd;
    }

    public InterstitialAdEventListener getInterstitialAdEventListener() {
        return mInterstitialAdEventListener;
    }

    public Fragment getShowingFragment() {
        return mShowingFragment;
    }


    /**
     * Kept weakly so the singleton does not hold a finished activity; getActivity returns null
     * once it has been collected or was never set.
     */
    public void setActivity(Activity activity) {
        this.cachedYSInsertActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return this.cachedYSInsertActivity == null ? null : cachedYSInsertActivity.get();
    }


}
