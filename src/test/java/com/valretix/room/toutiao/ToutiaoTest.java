/*
 * Loads and shows each Toutiao block, one per adapter key in toutiao.json, through the MGAds API,
 * using a Calls helper instead of hand-written callbacks. calls.of(type) makes a callback of the
 * given interface, and calls.run() returns the names recorded since the previous check as a
 * bracketed string, so every step gets its own assertion. calls.loaded holds the objects a load
 * delivered. Tests load, then show, bind or render, then click a view, often the one adView()
 * finds, checking the events after each step.
 */
package com.valretix.room.toutiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvodor.swpt.tf.Calls;
import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Every adapter ToutiaoChannelFactory registers, loaded and shown through the public API with the
 * Toutiao stand-in; the data file has one block per registered key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ToutiaoTest.App.class)
public class ToutiaoTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/toutiao.json";
        }
    }

    /**
     * One Calls instance serves a whole test, and the loops reuse it across blocks without
     * clearing anything.
     */
    private final Calls calls = new Calls();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Runs the looper before the activity is built, so work queued while the application
        // started has run.
        StandInApp.runLooper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** The innermost first view under view: the network's own ad view, which takes the clicks. */
    private static View adView(View view) {
        // Follows first children only: for a FrameLayout whose first child is a FrameLayout
        // holding a TextView it returns the TextView, and a leaf or an empty ViewGroup is returned
        // as is.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    @Test
    public void splash() {
        // loadAndShow loads and shows in one call, so one check covers ready, show and close.
        MGAds.creator().splashObtain(activity, "splash-Toutiao", container, null, calls.of(MGSplashAd.SplashCallback.class)).loadAndShow();
        assertEquals("[onReady, onShow, onClose]", calls.run());
    }

    @Test
    public void video() {
        for (String block : new String[]{"video-Toutiao", "video-Toutiao_V2"}) {
            MGVideoAd ad = MGAds.creator().videoObtain(activity, block, calls.of(MGVideoAd.VideoCallback.class));
            // Load and show are checked separately, so onLoaded must have come before show() is
            // called, and the reward flag must be true.
            ad.load();
            assertEquals(block, "[onLoaded]", calls.run());
            ad.show();
            assertEquals(block, "[onPlay, onReward true, onClose]", calls.run());
        }
    }

    @Test
    public void interstitial() {
        // Eight block ids, each loaded and then shown on the same activity.
        for (String block : new String[]{"interstitial-Toutiao", "interstitial-Toutiao_V2", "interstitial-Toutiao_V3",
                "interstitial-Toutiao_CY", "interstitial-Toutiao_CY_V2", "interstitial-Toutiao_CY_V3",
                "interstitial-Toutiao-CY", "interstitial-Toutiao-CY_V2"}) {
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, block, calls.of(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", calls.run());
            ad.show();
            assertEquals(block, "[onShow, onClose]", calls.run());
        }
    }

    @Test
    public void banner() {
        for (String block : new String[]{"banner-Toutiao", "banner-Toutiao_V2"}) {
            MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId(block).build(), calls.of(MGBannerAd.BannerAdCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", calls.run());
            ad.show(container);
            assertEquals(block, "[onShow]", calls.run());
            adView(container).performClick();
            assertEquals(block, "[onClick]", calls.run());
            // Releasing the ad and emptying the container leave it bare, so adView(container)
            // finds the next block's view rather than this one's.
            ad.release();
            container.removeAllViews();
        }
    }

    @Test
    public void feed() {
        for (String block : new String[]{"feed-Toutiao", "feed-Toutiao_V2", "feed-Toutiao_V3"}) {
            MGAds.creator().feedObtain(activity, new FeedAdParams.Builder().setBlockId(block).build(), calls.of(MGFeedAd.FeedADLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", calls.run());
            FrameLayout feedView = new FrameLayout(activity);
            FrameLayout adStyleView = new FrameLayout(activity);
            View button = new View(activity);
            // adStyleView is feedView's first child and button its second, and feedView is
            // attached under container.
            feedView.addView(adStyleView);
            feedView.addView(button);
            container.addView(feedView);
            ((MGFeedData) calls.loaded.get(0)).registerView(feedView, adStyleView, Collections.singletonList(button), Collections.emptyList(),
                    calls.of(MGFeedAd.FeedADInteractCallback.class));
            // Registering alone is expected to report onShow; nothing has been clicked yet.
            assertEquals(block, "[onShow]", calls.run());
            // The express (SDK-drawn) feed ad, Toutiao_V3, puts its own view in adStyleView and takes the clicks there.
            (block.endsWith("_V3") ? adView(adStyleView) : button).performClick();
            assertEquals(block, "[onClick]", calls.run());
        }
    }

    @Test
    public void nativeAd() {
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("native-Toutiao").build(), calls.of(MGNativeAd.NativeAdLoadCallback.class)).load();
        assertEquals("[onLoaded]", calls.run());
        NativeData ad = (NativeData) calls.loaded.get(0);
        assertEquals("Toutiao ad Toutiao-native", ad.getTitle());
        FrameLayout box = new FrameLayout(activity);
        box.addView(new TextView(activity));
        container.addView(box);
        // box is both the root and the only clickable view, and its TextView child is not in the
        // list; the click goes to box itself.
        ad.bindAdToView(box, Collections.singletonList(box), Collections.emptyList(), calls.of(MGNativeAd.NativeAdInteractCallback.class));
        assertEquals("[onShow]", calls.run());
        box.performClick();
        assertEquals("[onClick]", calls.run());
    }

    @Test
    public void express() {
        for (String block : new String[]{"template-Toutiao", "template-Toutiao_V2"}) {
            MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId(block).build(), calls.of(MGExpressAd.ExpressAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", calls.run());
            ExpressNativeAdData ad = (ExpressNativeAdData) calls.loaded.get(0);
            // Set before render() so the onShow that render triggers is recorded.
            ad.setNativeAdInteractionListener(calls.of(MGExpressAd.ExpressAdInteractCallback.class));
            View view = ad.getExpressNativeAdView();
            container.addView(view);
            ad.render();
            // render() alone is expected to report onShow.
            assertEquals(block, "[onShow]", calls.run());
            // The click goes to the innermost first child of the express view, the view that takes
            // the clicks.
            adView(view).performClick();
            assertEquals(block, "[onClick]", calls.run());
        }
    }
}
