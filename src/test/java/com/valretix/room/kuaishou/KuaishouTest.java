/*
 * Drives each Kuaishou-backed ad block through the public MGAds API under Robolectric, with App
 * pointing StandInApp at the kuaishou.json data file. Each test obtains an ad for a block id,
 * starts a load, runs the looper so the queued callbacks fire, and compares the strings its
 * callbacks appended to the shared events list. The video and interstitial callbacks call show()
 * from onLoaded, so one looper run covers load, show and close. The native and express tests
 * instead take the loaded data, bind or render it into the container, and click views to produce
 * the show, click and close events.
 */
package com.valretix.room.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each adapter that KuaishouChannelFactory registers, through the public API and the mediation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KuaishouTest.App.class)
public class KuaishouTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/kuaishou.json";
        }
    }

    private Activity activity;
    private FrameLayout container;
    /**
     * Callback log shared by all of a test's callbacks; the loops clear it per block so each
     * assertion sees only that block's events.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs the looper before the activity is built, so work queued while the application
        // started has already run.
        StandInApp.runLooper();
        // Robolectric's setup() takes the activity through create, start and resume, so it is live
        // when ads attach to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container becomes the activity's content view and is the parent for the splash,
        // native and express views below.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * The video pool is shared by every block and always serves its first cached source, so both
     * blocks play the Kuaishou adapter's ad while the Kuaishou_V2 adapter loads alongside.
     */
    @Test
    public void videoBlocksPlayRewardAndClose() {
        for (String blockId : new String[]{"video-Kuaishou", "video-Kuaishou_V2"}) {
            // Cleared per block; otherwise the second block's assertion would also see the first
            // block's four events.
            events.clear();
            // A one-element array lets the anonymous callback reach the ad that the same statement
            // creates, since onLoaded must call show() on it.
            MGVideoAd[] ad = new MGVideoAd[1];
            ad[0] = MGAds.creator().videoObtain(activity, blockId, new MGVideoAd.VideoCallback() {
                public void onPlay() { events.add("play"); }
                public void onClick() { events.add("click"); }
                public void onClose() { events.add("close"); }
                public void onReward(boolean isReward) { events.add("reward " + isReward); }
                // Calling show() from onLoaded keeps load, play, reward and close inside the
                // single looper run below, in the asserted order.
                public void onLoaded() { events.add("loaded"); ad[0].show(); }
                public void onLoadedFailed(int code, String message) { events.add("loadFailed " + code); }
                public void onPlayFailed(int code, String message) { events.add("playFailed " + code); }
            });
            ad[0].load();
            StandInApp.runLooper();
            // The block id is the assertion message, so a failure names the block that broke.
            assertEquals(blockId, Arrays.asList("loaded", "play", "reward true", "close"), events);
        }
        // Checked after the loop because the logs accumulate across both blocks; any one exact
        // onRewardVideoCached message under the V2 tag passes.
        assertTrue(ShadowLog.getLogsForTag("ValretixAds_KuaiShouVideo2").stream().anyMatch(log -> log.msg.equals("onRewardVideoCached")));
    }

    /**
     * Loads the interstitial for blockId with a callback that shows it as soon as it loads, runs
     * the looper and returns the ad, so callers can release it once the events are recorded.
     */
    private MGInterstitialAd interstitial(String blockId) {
        MGInterstitialAd[] ad = new MGInterstitialAd[1];
        ad[0] = MGAds.creator().interstitialObtain(activity, blockId, new MGInterstitialAd.InterstitialCallback() {
            public void onLoaded() { events.add("loaded"); ad[0].show(); }
            public void onLoadFailed(int code, String message) { events.add("loadFailed " + code); }
            public void onShow() { events.add("show"); }
            public void onShowFailed(int code, String message) { events.add("showFailed " + code); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
        });
        ad[0].load();
        StandInApp.runLooper();
        return ad[0];
    }

    @Test
    public void interstitialBlocksShowAndClose() {
        for (String blockId : new String[]{"interstitial-Kuaishou", "interstitial-Kuaishou_CY", "interstitial-Kuaishou_CY_V2"}) {
            events.clear();
            // release() is called only after the helper's looper run, so the whole load, show,
            // close sequence is already in events.
            interstitial(blockId).release();
            assertEquals(blockId, Arrays.asList("loaded", "show", "close"), events);
        }
    }

    /**
     * An empty slot id fails its adapter's load (and slot 0 the SDK's load); a block falls through
     * to its next source, or fails when it has none.
     */
    @Test
    public void emptySlotIdFallsThrough() {
        // Expected to record exactly one event, loadFailed 1500; since onLoaded never fires,
        // show() is never attempted.
        interstitial("interstitial-Kuaishou-empty");
        assertEquals(Collections.singletonList("loadFailed 1500"), events);
        events.clear();
        // Same helper with a cleared log: this block ends in the normal loaded, show, close
        // sequence from its next source.
        interstitial("interstitial-Kuaishou-fallthrough");
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }

    @Test
    public void splashShowsAndCloses() {
        // loadAndShow does both steps in one call, so no callback calls show(); onTick records
        // nothing, which keeps countdown ticks out of the asserted list.
        MGAds.creator().splashObtain(activity, "splash-Kuaishou", container, null, new MGSplashAd.SplashCallback() {
            public void onReady() { events.add("ready"); }
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onTick(long millisUntilFinished) { }
            public void onFailed(int errorCode, String msg) { events.add("failed " + errorCode); }
            public void onSkip() { events.add("skip"); }
        }).loadAndShow();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("ready", "show", "close"), events);
    }

    @Test
    public void nativeAdBindsShowsAndClicks() {
        // Collects the ads handed to onLoaded; a failed load would leave it empty and fail the
        // size check.
        List<NativeData> loaded = new ArrayList<>();
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("native-Kuaishou").build(),
                new MGNativeAd.NativeAdLoadCallback() {
                    public void onLoaded(List<NativeData> ads) { loaded.addAll(ads); }
                    public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
                }).load();
        StandInApp.runLooper();
        assertEquals(1, loaded.size());
        assertEquals("Kuaishou ad 90007", loaded.get(0).getTitle());
        View title = new View(activity);
        container.addView(title);
        // title is a child of container and the only view in the first list, so clicking it is
        // what should produce the click event; the second list is empty.
        loaded.get(0).bindAdToView(container, Collections.singletonList(title), Collections.emptyList(),
                new MGNativeAd.NativeAdInteractCallback() {
                    public void onShow() { events.add("show"); }
                    public void onClick() { events.add("click"); }
                    public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
                });
        // This looper run delivers onShow before the click happens, which fixes the order show,
        // click.
        StandInApp.runLooper();
        title.performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("show", "click"), events);
    }

    @Test
    public void expressAdRendersShowsAndCloses() {
        List<ExpressNativeAdData> loaded = new ArrayList<>();
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("template-Kuaishou").build(),
                new MGExpressAd.ExpressAdLoadCallback() {
                    public void onLoaded(List<ExpressNativeAdData> ads) { loaded.addAll(ads); }
                    public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
                }).load();
        StandInApp.runLooper();
        assertEquals(1, loaded.size());
        ExpressNativeAdData ad = loaded.get(0);
        // The listener is set before render() and before any click, so every interaction event
        // reaches events.
        ad.setNativeAdInteractionListener(new MGExpressAd.ExpressAdInteractCallback() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
        });
        // Cast to ViewGroup so its child, the close button, can be reached below.
        ViewGroup view = (ViewGroup) ad.getExpressNativeAdView();
        container.addView(view);
        ad.render();
        StandInApp.runLooper();
        // A click on the whole ad view gives the click event; it comes after the looper run, so
        // onShow is already logged.
        view.performClick();
        // The placeholder's only child is its dislike (close) button.
        view.getChildAt(0).performClick();
        StandInApp.runLooper();
        // The expected order is the order in which the test triggered show, click and close.
        assertEquals(Arrays.asList("show", "click", "close"), events);
    }
}
