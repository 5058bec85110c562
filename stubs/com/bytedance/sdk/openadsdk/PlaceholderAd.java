// Stand-in for the Toutiao (Pangle) SDK: one placeholder ad serving every ad type: a solid-colour view,
// data titled from the code id; shown on attach; a played video rewards and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PlaceholderAd implements TTSplashAd, TTBannerAd, TTDrawFeedAd, TTNativeExpressAd, TTInteractionAd,
        TTFullScreenVideoAd, TTRewardVideoAd {
    private static final int TYPE_LANDING_PAGE = 3;
    private static int sRequestId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final View view;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private TTSplashAd.AdInteractionListener splashListener;
    private TTBannerAd.AdInteractionListener bannerListener;
    private TTNativeAd.AdInteractionListener nativeListener;
    private ExpressAdInteractionListener expressListener;
    private TTInteractionAd.AdInteractionListener interactionListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;
    private RewardAdInteractionListener rewardListener;
    private boolean sdkCountdown = true;

    PlaceholderAd(Context context, String codeId) {
        this.codeId = codeId;
        extraInfo.put("request_id", codeId + "-" + (++sRequestId));
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0xF0, 0x60, 0x30));
        view.setOnClickListener(v -> {
            if (splashListener != null) {
                splashListener.onAdClicked(v, TYPE_LANDING_PAGE);
            }
            if (bannerListener != null) {
                bannerListener.onAdClicked(v, TYPE_LANDING_PAGE);
            }
            if (expressListener != null) {
                expressListener.onAdClicked(v, TYPE_LANDING_PAGE);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(PlaceholderAd.this::onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onShown() {
        if (splashListener != null) {
            splashListener.onAdShow(view, TYPE_LANDING_PAGE);
            // The splash closes after a fixed 3000 ms, not after the ad's own countdown.
            if (sdkCountdown) {
                handler.postDelayed(splashListener::onAdTimeOver, 3000);
            }
        }
        if (bannerListener != null) {
            bannerListener.onAdShow(view, TYPE_LANDING_PAGE);
        }
        if (expressListener != null) {
            expressListener.onAdShow(view, TYPE_LANDING_PAGE);
        }
    }

    // Views and listeners

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public View getBannerView() {
        return view;
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
    }

    @Override
    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    @Override
    public void setBannerInteractionListener(TTBannerAd.AdInteractionListener listener) {
        bannerListener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setAdInteractionListener(TTInteractionAd.AdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           TTNativeAd.AdInteractionListener listener) {
        nativeListener = listener;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> nativeListener.onAdClicked(clicked, this));
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(clicked -> nativeListener.onAdCreativeClick(clicked, this));
            }
        }
        handler.post(() -> nativeListener.onAdShow(this));
    }

    // Showing

    @Override
    public void render() {
        // Render always succeeds and reports a size of 0 by 0, while Pangle reports the rendered
        // width and height.
        handler.post(() -> expressListener.onRenderSuccess(view, 0, 0));
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        handler.post(() -> {
            expressListener.onAdShow(view, TYPE_LANDING_PAGE);
            if (expressListener instanceof TTNativeExpressAd.AdInteractionListener) {
                ((TTNativeExpressAd.AdInteractionListener) expressListener).onAdDismiss();
            }
        });
    }

    @Override
    public void showInteractionAd(Activity activity) {
        // The interstitial is shown and dismissed at once, without waiting for the user to close
        // it as Pangle's does.
        handler.post(() -> {
            interactionListener.onAdShow();
            interactionListener.onAdDismiss();
        });
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        handler.post(() -> {
            fullScreenListener.onAdShow();
            fullScreenListener.onVideoComplete();
            fullScreenListener.onAdClose();
        });
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // No video plays and the reward is always verified with amount 1, while Pangle rewards
        // only after playback.
        handler.post(() -> {
            rewardListener.onAdShow();
            rewardListener.onRewardVerify(true, 1, "reward", 0, "");
            rewardListener.onVideoComplete();
            rewardListener.onAdClose();
        });
    }

    // Data

    @Override
    public String getTitle() {
        return "Toutiao ad " + codeId;
    }

    @Override
    public String getDescription() {
        return "Toutiao ad " + codeId;
    }

    @Override
    public String getButtonText() {
        return "查看详情";
    }

    @Override
    public TTImage getIcon() {
        // The empty image URL makes isValid false, so no icon or image loads, and getAdLogo gives
        // null.
        return new TTImage("");
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(""));
    }

    @Override
    public int getInteractionType() {
        return TYPE_LANDING_PAGE;
    }

    @Override
    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getAppScore() {
        return 5;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo;
    }

    // Settings the placeholder ignores

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void setSlideIntervalTime(int intervalMs) {
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
    }

    /**
     * Nothing is released here, and callbacks already posted to the handler still run after
     * destroy.
     */
    @Override
    public void destroy() {
    }
}
