/*
 * Obtains ads for each GDT block through MGAds and compares the callbacks, as recorded by Calls
 * proxies, with the expected order. Every test reads calls.run() after each step and expects only
 * that step's callbacks, so each run gives back only what came since the one before. The banner,
 * native and express tests also click the ad view and its first child for click and close. The
 * video test interleaves two ads on the main looper, and emptySlotId checks a block that falls
 * through and one that fails with 1500.
 */
package com.valretix.room.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvodor.swpt.tf.Calls;
import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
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
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * Every adapter GDTChannelFactory registers, loaded and shown through the public API with the GDT
 * stand-in; the data file has one block per registered key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GdtAdaptersTest.App.class)
public class GdtAdaptersTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/gdt.json";
        }
    }

    /**
     * One Calls for all callbacks of a test, except in video, which keeps one per ad to tell the
     * two ads apart.
     */
    private final Calls calls = new Calls();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // The looper runs before the activity is built, so the config is there before any ad is
        // obtained.
        StandInApp.runLooper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void splash() {
        MGAds.creator().splashObtain(activity, "splash-GDT", container, null, calls.of(MGSplashAd.SplashCallback.class)).loadAndShow();
        // Ticks at 3000, 2000 and 1000 ms come before onClose, one per second of the countdown.
        assertEquals("[onReady, onShow, onTick 3000, onTick 2000, onTick 1000, onClose]", calls.run());
    }

    /** The two video adapters share one pool: the second ad, shown while the first one's network reloads, plays the other. */
    @Test
    public void video() {
        Calls first = new Calls();
        Calls second = new Calls();
        MGVideoAd a = MGAds.creator().videoObtain(activity, "video-GDT", first.of(MGVideoAd.VideoCallback.class));
        MGVideoAd b = MGAds.creator().videoObtain(activity, "video-GDT_V2", second.of(MGVideoAd.VideoCallback.class));
        a.load();
        assertEquals("[onLoaded]", first.run());
        b.load();
        assertEquals("[onLoaded]", second.run());
        a.show();
        // Runs one main task at a time and stops at a's first callback, so b.show comes during a's
        // run and not after it.
        while (first.isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        b.show();
        assertEquals("[onPlay, onReward true, onClose]", first.run());
        assertEquals("[onPlay, onReward true, onClose]", second.run());
        // Both tags must hold an onReward log, so each of the two adapters played one of the ads.
        for (String adapter : new String[]{"GDTVideo", "GDTExpressVideo"}) {
            assertTrue(adapter, ShadowLog.getLogsForTag("ValretixAds_" + adapter).stream().anyMatch(log -> log.msg.contains("onReward")));
        }
    }

    @Test
    public void interstitial() {
        // The three blocks share one Calls; each block's results are read before the next starts,
        // so none carry over.
        for (String block : new String[]{"interstitial-GDT", "interstitial-GDT_V2", "interstitial-GDT_CY"}) {
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, block, calls.of(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", calls.run());
            ad.show();
            assertEquals(block, "[onShow, onClose]", calls.run());
        }
    }

    @Test
    public void banner() {
        for (String block : new String[]{"banner-GDT_V2", "banner-GDT_New"}) {
            MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId(block).build(), calls.of(MGBannerAd.BannerAdCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", calls.run());
            ad.show(container);
            assertEquals(block, "[onShow]", calls.run());
            // The GDT banner sits directly in the container with no wrapper, and its first child
            // acts as the close.
            ViewGroup banner = (ViewGroup) container.getChildAt(0);
            banner.performClick();
            banner.getChildAt(0).performClick();
            assertEquals(block, "[onClick, onCLose]", calls.run());
            // The ad is released before the next block's banner goes into the same container.
            ad.release();
        }
    }

    @Test
    public void nativeAd() {
        for (String block : new String[]{"native-GDT", "native-GDT_V2"}) {
            MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId(block).build(), calls.of(MGNativeAd.NativeAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", calls.run());
            // calls.loaded is read after run(), and the title check shows get(0) is this block's
            // ad each time round.
            NativeData ad = (NativeData) calls.loaded.get(0);
            // For native-GDT_V2 the expected title is "GDT ad GDT_V2-native".
            assertEquals("GDT ad " + block.replace("native-", "") + "-native", ad.getTitle());
            FrameLayout box = new FrameLayout(activity);
            box.addView(new TextView(activity));
            container.addView(box);
            // box is both the bound container and the only click view; onShow comes at binding,
            // before any click.
            ad.bindAdToView(box, Collections.singletonList(box), Collections.emptyList(), calls.of(MGNativeAd.NativeAdInteractCallback.class));
            assertEquals(block, "[onShow]", calls.run());
            box.performClick();
            assertEquals(block, "[onClick]", calls.run());
        }
    }

    @Test
    public void express() {
        for (String block : new String[]{"template-GDT", "template-GDT_V2", "template-GDT_V3"}) {
            MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId(block).build(), calls.of(MGExpressAd.ExpressAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", calls.run());
            ExpressNativeAdData ad = (ExpressNativeAdData) calls.loaded.get(0);
            ad.setNativeAdInteractionListener(calls.of(MGExpressAd.ExpressAdInteractCallback.class));
            ViewGroup view = (ViewGroup) ad.getExpressNativeAdView();
            container.addView(view);
            // The view is added to the container before render, and render is what gives onShow.
            ad.render();
            assertEquals(block, "[onShow]", calls.run());
            view.performClick();
            // The click on the view gives onClick and the click on its first child gives onClose.
            view.getChildAt(0).performClick();
            assertEquals(block, "[onClick, onClose]", calls.run());
        }
    }

    /** An empty GDT slot id fails that source: the block falls through to its next one, or fails when none is left. */
    @Test
    public void emptySlotId() {
        MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, "fallthrough-GDT", calls.of(MGInterstitialAd.InterstitialCallback.class));
        ad.load();
        // fallthrough-GDT still loads and shows: its empty GDT source fails and the next one
        // serves.
        assertEquals("[onLoaded]", calls.run());
        ad.show();
        assertEquals("[onShow, onClose]", calls.run());
        MGAds.creator().interstitialObtain(activity, "empty-GDT", calls.of(MGInterstitialAd.InterstitialCallback.class)).load();
        // empty-GDT has no source left after the empty one, so the load fails with 1500.
        assertEquals("[onLoadFailed 1500]", calls.run());
    }
}
