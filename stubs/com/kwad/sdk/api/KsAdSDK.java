// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Placeholder ads: loads answer on the main looper; a slot id of 0 (empty) gets onError.
 */
public class KsAdSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_NO_AD = 40003;
    private static KsLoadManager sLoadManager;

    /**
     * Ignores the context and the whole config, app id included, and only creates the placeholder
     * load manager, whereas the Kuaishou SDK sets itself up for the configured app.
     */
    public static void init(Context context, SdkConfig config) {
        sLoadManager = new PlaceholderLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    private static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.GRAY);
        return view;
    }

    /**
     * Makes no network request, unlike the Kuaishou SDK, which fetches ads from its servers. Each
     * load answers on the main looper from the slot id alone: it fails when the slot id is 0 or
     * below and otherwise hands back grey placeholder ads.
     */
    private static class PlaceholderLoadManager implements KsLoadManager {

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            MAIN.post(() -> {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_NO_AD, "empty slot id");
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new SplashAd());
            });
        }

        @Override
        public void loadFeedAd(KsScene scene, FeedAdListener listener) {
            MAIN.post(() -> {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_NO_AD, "empty slot id");
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new FeedAd());
                }
                listener.onFeedAdLoad(ads);
            });
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            MAIN.post(() -> {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_NO_AD, "empty slot id");
                    return;
                }
                listener.onRequestResult(1);
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new VideoAd()));
            });
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            MAIN.post(() -> {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_NO_AD, "empty slot id");
                    return;
                }
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new NativeAd(scene.posId));
                }
                listener.onNativeAdLoad(ads);
            });
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            MAIN.post(() -> {
                if (scene.posId <= 0) {
                    listener.onError(ERROR_NO_AD, "empty slot id");
                    return;
                }
                listener.onRequestResult(1);
                listener.onRewardVideoAdLoad(Collections.singletonList(new VideoAd()));
            });
        }
    }

    /** Shows a grey view for three seconds, then ends. */
    private static class SplashAd implements KsSplashScreenAd {
        @Override
        public View getView(Context context, SplashScreenAdInteractionListener listener) {
            View view = placeholder(context);
            view.setOnClickListener(v -> listener.onAdClicked());
            MAIN.post(listener::onAdShowStart);
            MAIN.postDelayed(listener::onAdShowEnd, 3000);
            return view;
        }
    }

    /** Shown when its view is attached to a window; its one child is the dislike (close) button. */
    private static class FeedAd implements KsFeedAd {
        private AdInteractionListener mListener;

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            mListener = listener;
        }

        /**
         * The sound setting is ignored, since these views carry no video.
         */
        @Override
        public void setVideoSoundEnable(boolean enable) {
        }

        @Override
        public View getFeedView(Context context) {
            FrameLayout view = new FrameLayout(context);
            view.setBackgroundColor(Color.GRAY);
            view.setOnClickListener(v -> {
                if (mListener != null) mListener.onAdClicked();
            });
            View dislike = new View(context);
            dislike.setOnClickListener(v -> {
                if (mListener != null) mListener.onDislikeClicked();
            });
            view.addView(dislike, new FrameLayout.LayoutParams(48, 48, Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mListener != null) mListener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return view;
        }
    }

    /** Plays at once: start, (reward), end, dismiss. */
    private static class VideoAd implements KsFullScreenVideoAd, KsRewardVideoAd {
        private FullScreenVideoAdInteractionListener mFullScreenListener;
        private RewardAdInteractionListener mRewardListener;

        @Override
        public boolean isAdEnable() {
            return true;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            mFullScreenListener = listener;
        }

        /**
         * No player is shown, and the activity and config are ignored. Start, end and dismiss are
         * posted at once in that order, and clicks, skips and errors never occur.
         */
        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            FullScreenVideoAdInteractionListener l = mFullScreenListener;
            MAIN.post(l::onVideoPlayStart);
            MAIN.post(l::onVideoPlayEnd);
            MAIN.post(l::onPageDismiss);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            mRewardListener = listener;
        }

        /**
         * Likewise no video plays, and the reward is always verified, between start and end.
         */
        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            RewardAdInteractionListener l = mRewardListener;
            MAIN.post(l::onVideoPlayStart);
            MAIN.post(l::onRewardVerify);
            MAIN.post(l::onVideoPlayEnd);
            MAIN.post(l::onPageDismiss);
        }
    }

    /** Ad data titled after its slot id; shown once registered. */
    private static class NativeAd implements KsNativeAd {
        private final long mPosId;

        NativeAd(long posId) {
            mPosId = posId;
        }

        /**
         * The single image has an empty URL, as does the icon below, so nothing can be loaded from
         * either.
         */
        @Override
        public List<KsImage> getImageList() {
            return Collections.singletonList(new KsImage(""));
        }

        @Override
        public String getAppIconUrl() {
            return "";
        }

        @Override
        public String getProductName() {
            return "Kuaishou ad " + mPosId;
        }

        @Override
        public String getAdDescription() {
            return "Placeholder ad for slot " + mPosId;
        }

        @Override
        public String getActionDescription() {
            return "Open";
        }

        @Override
        public Bitmap getSdkLogo() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
            MAIN.post(() -> listener.onAdShow(this));
        }
    }
}
