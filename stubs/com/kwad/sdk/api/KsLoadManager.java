// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

    void loadFeedAd(KsScene scene, FeedAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

    void loadNativeAd(KsScene scene, NativeAdListener listener);

    void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

    interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRequestResult(int adNumber);
    }
}
