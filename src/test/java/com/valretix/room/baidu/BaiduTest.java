/*
 * Loads and shows each Baidu ad type (reward video, splash, banner and feed) through MGAds on the
 * Baidu data file. Callback names go into events and their order is compared. Since the config
 * comes over HTTP, runUntil repeats looper runs until a first result arrives. The banner test also
 * loads again after its close. The feed test repeats its steps on two blocks, one of which lists
 * an empty Baidu slot first.
 */
package com.valretix.room.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;
import com.valretix.room.baidu.platform.video.BaiduVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Baidu adapters, as the mediation joins them, through the public API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaiduTest.App.class)
public class BaiduTest {

    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/baidu.json";
        }
    }

    /**
     * A new test instance each time gives an empty list; the feed test clears it itself between
     * its two blocks.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInApp.runLooper();
    }

    /** Runs the main looper until the condition holds, a few seconds of real time at most: the config comes over HTTP. */
    private static void runUntil(BooleanSupplier condition) {
        // Five runs at most: if the condition never holds, the loop just stops and the assertions
        // show what did arrive.
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) {
            StandInApp.runLooper();
        }
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        MGVideoAd ad = MGAds.creator().videoObtain(activity, "video-Baidu", new MGVideoAd.VideoCallback() {
            @Override public void onPlay() { events.add("play"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onReward(boolean isReward) { events.add("reward " + isReward); }
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onLoadedFailed(int code, String message) { events.add("loadFailed " + code); }
            @Override public void onPlayFailed(int code, String message) { events.add("playFailed " + code); }
        });
        ad.load();
        // Any first event ends the wait, loaded or loadFailed, and the assertion tells which it
        // was.
        runUntil(() -> !events.isEmpty());
        ad.show();
        StandInApp.runLooper();
        // "reward true" means onReward came with isReward true, between play and close.
        assertEquals("[loaded, play, reward true, close]", events.toString());
        // The SDK's classes and its asset bdxadsdk.jar are there.
        assertTrue(new BaiduVideo().isSDKInclude());
    }

    @Test
    public void splashShowsInContainerAndCloses() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // loadAndShow loads and shows in one call, so no separate show is made.
        MGAds.creator().splashObtain(activity, "splash-Baidu", container, null, new MGSplashAd.SplashCallback() {
            @Override public void onReady() { events.add("ready"); }
            // The child count is taken when onShow runs: "show 1" means the container held one
            // view by then.
            @Override public void onShow() { events.add("show " + container.getChildCount()); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onTick(long millisUntilFinished) { }
            @Override public void onFailed(int errorCode, String msg) { events.add("failed " + errorCode); }
            @Override public void onSkip() { events.add("skip"); }
        }).loadAndShow();
        // onTick adds nothing, so ticks do not show in the expected list.
        runUntil(() -> events.contains("close"));
        assertEquals("[ready, show 1, close]", events.toString());
    }

    @Test
    public void bannerShowsClicksAndCloses() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId("banner-Baidu").build(), new MGBannerAd.BannerAdCallback() {
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
            @Override public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onShow() { events.add("show"); }
            @Override public void onCLose() { events.add("close"); }
        });
        ad.load();
        runUntil(() -> !events.isEmpty());
        ad.show(container);
        StandInApp.runLooper();
        // The container holds the mediation's wrapper, which holds the Baidu banner; its first child is its close button.
        ViewGroup banner = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        banner.performClick();
        // The close button gives onCLose, the callback's own spelling, recorded as "close".
        banner.getChildAt(0).performClick();
        StandInApp.runLooper();
        assertEquals("[loaded, show, click, close]", events.toString());
        // Loaded again after its close, the same Baidu adapter moves its container to the page anew.
        events.clear();
        // The same MGBannerAd is loaded again; show is not called again, so only loaded is
        // expected.
        ad.load();
        runUntil(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
    }

    /** feed-Baidu_V2-empty lists an empty Baidu slot first: its load fails and the mediation falls through to the next. */
    @Test
    public void feedLoadsAndReportsShowAndClick() {
        // The same steps run for both blocks; events is cleared each time and a new loaded list is
        // made.
        for (String blockId : new String[]{"feed-Baidu_V2", "feed-Baidu_V2-empty"}) {
            events.clear();
            // One ad of 640 by 320 is asked for.
            FeedAdParams params = new FeedAdParams.Builder().setBlockId(blockId).setAdCount(1).setImageAcceptedSize(640, 320).build();
            List<MGFeedData> loaded = new ArrayList<>();
            MGAds.creator().feedObtain(activity, params, new MGFeedAd.FeedADLoadCallback() {
                @Override public void onLoaded(List<MGFeedData> ads) { loaded.addAll(ads); }
                @Override public void onLoadFailed(int errorCode, String errMsg) { events.add("loadFailed " + errorCode); }
            }).load();
            runUntil(() -> !loaded.isEmpty() || !events.isEmpty());
            // The block id is the assertion message, so a failure names the block it came from.
            assertEquals(blockId, "[]", events.toString());
            assertEquals(blockId, 1, loaded.size());
            FrameLayout feedView = new FrameLayout(activity);
            FrameLayout adStyleView = new FrameLayout(activity);
            View button = new View(activity);
            feedView.addView(adStyleView);
            feedView.addView(button);
            activity.setContentView(feedView);
            // button is the only click view and no creative views are given; clicking it must give
            // onClick.
            loaded.get(0).registerView(feedView, adStyleView, Collections.singletonList(button), Collections.emptyList(), new MGFeedAd.FeedADInteractCallback() {
                // "show 1" means the adapter had put one view into adStyleView by the time onShow
                // ran.
                @Override public void onShow() { events.add("show " + adStyleView.getChildCount()); }
                @Override public void onClick() { events.add("click"); }
            });
            StandInApp.runLooper();
            button.performClick();
            StandInApp.runLooper();
            assertEquals(blockId, "[show 1, click]", events.toString());
        }
    }
}
