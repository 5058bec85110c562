// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsRewardVideoAd {

    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onPageDismiss();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onRewardVerify();

        void onAdClicked();
    }
}
