// Stand-in for the Toutiao (Pangle) SDK: loads placeholder ads on the main looper; an empty code id is an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class PlaceholderAdNative implements TTAdNative {
    private final Context context;

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    private void post(AdSlot slot, ErrorCallback error, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // An empty code id is the only failure, reported as 40006 with no network request.
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                error.onError(40006, "code id is empty");
            } else {
                loaded.run();
            }
        });
    }

    private PlaceholderAd ad(AdSlot slot) {
        return new PlaceholderAd(context, slot.codeId);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> ads(AdSlot slot) {
        List<T> list = new ArrayList<>();
        // A count of zero or less still gives one ad.
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            list.add((T) ad(slot));
        }
        return list;
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        post(slot, l::onError, () -> l.onSplashAdLoad(ad(slot)));
    }

    @Override
    public void loadBannerAd(AdSlot slot, BannerAdListener l) {
        post(slot, l::onError, () -> l.onBannerAdLoad(ad(slot)));
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    @Override
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener l) {
        post(slot, l::onError, () -> l.onDrawFeedAdLoad(ads(slot)));
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener l) {
        post(slot, l::onError, () -> l.onFeedAdLoad(ads(slot)));
    }

    @Override
    public void loadInteractionAd(AdSlot slot, InteractionAdListener l) {
        post(slot, l::onError, () -> l.onInteractionAdLoad(ad(slot)));
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        post(slot, l::onError, () -> {
            l.onFullScreenVideoAdLoad(ad(slot));
            l.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        post(slot, l::onError, () -> l.onNativeExpressAdLoad(ads(slot)));
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        post(slot, l::onError, () -> {
            l.onRewardVideoAdLoad(ad(slot));
            l.onRewardVideoCached();
        });
    }
}
