/*
 * Activity that uses the public MGAds creator as an app would. onCreate builds a vertical layout,
 * settles four block ids, and starts a banner, feed, native and express load in that order. Each
 * ad gets its own FrameLayout appended to the layout. The banner's box is added at load time, and
 * the others only when that ad's success callback runs, so box order follows callback order. Every
 * callback prints one line as example: <ad> <event> on System.out.
 */
package com.dalvodor.swpt.tf.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.MGNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * The README example, an app's own screen: loads and shows a banner in a container, loads a feed ad
 * and registers its views, loads a native ad and binds it to a view, and loads and renders an
 * express ad, printing each callback. The extra "blocks" may name the banner, feed, native and
 * express block ids, in that order.
 */
public class ExampleActivity extends Activity {
    /**
     * Intent extra holding a String array, whose entries replace the defaults from the front.
     */
    public static final String EXTRA_BLOCKS = "blocks";
    /**
     * Defaults in the order banner, feed, native and express, indexed 0 to 3 by onCreate.
     */
    private static final String[] DEFAULT_BLOCKS = {"banner-Toutiao", "feed-Toutiao", "native-Toutiao", "template-Toutiao"};

    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        // Cloned so that an intent's ids never overwrite the shared defaults.
        String[] blocks = DEFAULT_BLOCKS.clone();
        String[] given = getIntent().getStringArrayExtra(EXTRA_BLOCKS);
        if (given != null) {
            // Copies at most four ids. Given {b1, f1}, blocks becomes {b1, f1, native-Toutiao,
            // template-Toutiao}, and ids past the fourth are ignored.
            System.arraycopy(given, 0, blocks, 0, Math.min(given.length, blocks.length));
        }
        loadBanner(blocks[0]);
        loadFeed(blocks[1]);
        loadNative(blocks[2]);
        loadExpress(blocks[3]);
    }

    private static void print(String ad, String event) {
        System.out.println("example: " + ad + " " + event);
    }

    private FrameLayout newBox() {
        FrameLayout box = new FrameLayout(this);
        // Boxes stack vertically in the order they are created.
        mLayout.addView(box);
        return box;
    }

    private void loadBanner(String blockId) {
        // Created before loading starts, so the banner's box is the first one in the layout.
        FrameLayout container = newBox();
        // A one-element array lets the callback reach the banner object, which bannerObtain
        // returns only after the callback has been created.
        MGBannerAd[] banner = new MGBannerAd[1];
        banner[0] = MGAds.creator().bannerObtain(this, new AdSlot.Builder().setBlockId(blockId).build(), new MGBannerAd.BannerAdCallback() {
            // The banner is shown in its box only once it has loaded.
            @Override public void onLoaded() { print("banner", "onLoaded"); banner[0].show(container); }
            @Override public void onLoadFailed(int code, String msg) { print("banner", "onLoadFailed " + code + " " + msg); }
            @Override public void onShowFailed(int code, String msg) { print("banner", "onShowFailed " + code + " " + msg); }
            @Override public void onClick() { print("banner", "onClick"); }
            @Override public void onShow() { print("banner", "onShow"); }
            @Override public void onCLose() { print("banner", "onClose"); }
        });
        // Loading starts only after banner[0] is set, so onLoaded can use it.
        banner[0].load();
    }

    private void loadFeed(String blockId) {
        MGAds.creator().feedObtain(this, new FeedAdParams.Builder().setBlockId(blockId).build(), new MGFeedAd.FeedADLoadCallback() {
            @Override
            public void onLoaded(List<MGFeedData> ads) {
                // Only the first ad of the list is used, so the list must be non-empty on success.
                MGFeedData ad = ads.get(0);
                print("feed", "onLoaded \"" + ad.getTitle() + "\"");
                // The feed's own layout: its title, the ad's style area and a button.
                FrameLayout feedView = newBox();
                FrameLayout adStyleView = new FrameLayout(ExampleActivity.this);
                TextView button = new TextView(ExampleActivity.this);
                button.setText(ad.getActionText());
                feedView.addView(adStyleView);
                feedView.addView(button);
                // Registers the feed view with its style area, a list holding only the button, and
                // an empty list. Show and click are printed.
                ad.registerView(feedView, adStyleView, Collections.singletonList(button), Collections.emptyList(), new MGFeedAd.FeedADInteractCallback() {
                    @Override public void onShow() { print("feed", "onShow"); }
                    @Override public void onClick() { print("feed", "onClick"); }
                });
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                print("feed", "onLoadFailed " + code + " " + msg);
            }
        }).load();
    }

    private void loadNative(String blockId) {
        MGAds.creator().nativeObtain(this, new AdSlot.Builder().setBlockId(blockId).build(), new MGNativeAd.NativeAdLoadCallback() {
            @Override
            public void onLoaded(List<NativeData> ads) {
                NativeData ad = ads.get(0);
                print("native", "onLoaded \"" + ad.getTitle() + "\"");
                FrameLayout view = newBox();
                TextView title = new TextView(ExampleActivity.this);
                title.setText(ad.getTitle());
                view.addView(title);
                // The box is both the container and the sole entry of the first view list, and the
                // second list is empty.
                ad.bindAdToView(view, Collections.singletonList(view), Collections.emptyList(), new MGNativeAd.NativeAdInteractCallback() {
                    @Override public void onShow() { print("native", "onShow"); }
                    @Override public void onClick() { print("native", "onClick"); }
                    @Override public void onShowFailed(int code, String msg) { print("native", "onShowFailed " + code + " " + msg); }
                });
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                print("native", "onLoadFailed " + code + " " + msg);
            }
        }).load();
    }

    private void loadExpress(String blockId) {
        MGAds.creator().expressObtain(this, new AdSlot.Builder().setBlockId(blockId).build(), new MGExpressAd.ExpressAdLoadCallback() {
            @Override
            public void onLoaded(List<ExpressNativeAdData> ads) {
                ExpressNativeAdData ad = ads.get(0);
                print("express", "onLoaded");
                // The interaction listener is in place before render is called below.
                ad.setNativeAdInteractionListener(new MGExpressAd.ExpressAdInteractCallback() {
                    @Override public void onShow() { print("express", "onShow"); }
                    @Override public void onClick() { print("express", "onClick"); }
                    @Override public void onClose() { print("express", "onClose"); }
                    @Override public void onShowFailed(int code, String msg) { print("express", "onShowFailed " + code + " " + msg); }
                });
                newBox().addView(ad.getExpressNativeAdView());
                ad.render();
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                print("express", "onLoadFailed " + code + " " + msg);
            }
        }).load();
    }
}
