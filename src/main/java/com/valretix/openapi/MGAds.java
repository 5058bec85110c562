/*
 * Hands out ad objects through one shared Creator. Each obtain method builds a new implementation
 * around the caller's activity or context, its block id or AdSlot, and its callback, then returns
 * it under its public interface. Nothing is loaded here: the caller must call load() on the
 * returned ad, then show or render it as its type allows.
 */
package com.valretix.openapi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.openapi.adT.MGBannerImpl;
import com.valretix.openapi.adT.MGExpressImpl;
import com.valretix.openapi.adT.MGFeedAdImpl;
import com.valretix.openapi.adT.MGInterstitialImpl;
import com.valretix.openapi.adT.MGNativeImpl;
import com.valretix.openapi.adT.MGSplashImpl;
import com.valretix.openapi.adT.MGVideoImpl;

/**
 * Entry point for creating ads. The ads check the SDK state when they load.
 */
public final class MGAds {

    private MGAds() {
    }

    /**
     * Returns the single Creator instance; it has no fields, so every caller shares the same
     * stateless factory.
     */
    public static Creator creator() {
        return Creator.INSTANCE;
    }

    public static final class Creator {
        private static final Creator INSTANCE = new Creator();

        private Creator() {
        }

        /**
         * The container and skipView are passed unchanged to MGSplashImpl.
         */
        public MGSplashAd splashObtain(Activity activity, String blockId, ViewGroup container, View skipView,
                                       MGSplashAd.SplashCallback callback) {
            return new MGSplashImpl(activity, blockId, container, skipView, callback);
        }

        public MGVideoAd videoObtain(Activity activity, String blockId, MGVideoAd.VideoCallback callback) {
            return new MGVideoImpl(activity, blockId, callback);
        }

        public MGInterstitialAd interstitialObtain(Activity activity, String blockId,
                                                   MGInterstitialAd.InterstitialCallback callback) {
            return new MGInterstitialImpl(activity, blockId, callback);
        }

        public MGFeedAd feedObtain(Context context, FeedAdParams params, MGFeedAd.FeedADLoadCallback callback) {
            return new MGFeedAdImpl(context, params, callback);
        }

        /**
         * The AdSlot-based ads read the block id from the slot in the impl constructor, so a null
         * slot throws a NullPointerException at this call rather than producing a load failure.
         */
        public MGBannerAd bannerObtain(Activity activity, AdSlot adSlot, MGBannerAd.BannerAdCallback callback) {
            return new MGBannerImpl(activity, adSlot, callback);
        }

        public MGNativeAd nativeObtain(Activity activity, AdSlot adSlot, MGNativeAd.NativeAdLoadCallback callback) {
            return new MGNativeImpl(activity, adSlot, callback);
        }

        public MGExpressAd expressObtain(Activity activity, AdSlot adSlot, MGExpressAd.ExpressAdLoadCallback callback) {
            return new MGExpressImpl(activity, adSlot, callback);
        }
    }
}
