/*
 * Runs Sigmob's splash, reward video and interstitial blocks through the MGAds API with the data
 * in sigmob.json, using anonymous callbacks that append short strings to events. The activity()
 * helper runs the looper and then builds a fresh resumed activity for each test. Callbacks that
 * call show() from onLoaded let a single looper run cover a whole flow, and assertions compare
 * events.toString() with a bracketed list. The interstitial test also checks adapter log messages
 * through ShadowLog, and the shared-player test sorts the events so their arrival order does not
 * matter.
 */
package com.valretix.room.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Sigmob's adapters as the mediation joins them, against the Sigmob stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SigmobTest.App.class)
public class SigmobTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/sigmob.json";
        }
    }

    private final List<String> events = new ArrayList<>();

    /**
     * Runs the looper first so work from application start has finished, then returns a new
     * activity driven through create, start and resume.
     */
    private Activity activity() {
        StandInApp.runLooper();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashShowsThenCloses() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MGAds.creator().splashObtain(activity, "splash-Sigmob", container, null, new MGSplashAd.SplashCallback() {
            public void onReady() { events.add("ready"); }
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            // Ticks are ignored so the asserted list holds only ready, show and close.
            public void onTick(long millisUntilFinished) { }
            public void onFailed(int errorCode, String msg) { events.add("failed " + errorCode); }
            public void onSkip() { events.add("skip"); }
        }).loadAndShow();
        StandInApp.runLooper();
        // Compared as a string: List.toString renders the three events as [ready, show, close].
        assertEquals("[ready, show, close]", events.toString());
    }

    @Test
    public void videoPlaysRewardsAndCloses() {
        // A one-element array lets onLoaded reach the ad created by this same statement.
        MGVideoAd[] ad = new MGVideoAd[1];
        ad[0] = MGAds.creator().videoObtain(activity(), "video-Sigmob", new MGVideoAd.VideoCallback() {
            public void onPlay() { events.add("play"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onReward(boolean isReward) { events.add("reward " + isReward); }
            // Showing from onLoaded puts play, reward and close into the same looper run as the
            // load.
            public void onLoaded() { events.add("loaded"); ad[0].show(); }
            public void onLoadedFailed(int code, String message) { events.add("load failed " + code); }
            public void onPlayFailed(int code, String message) { events.add("play failed " + code); }
        });
        ad[0].load();
        StandInApp.runLooper();
        assertEquals("[loaded, play, reward true, close]", events.toString());
    }

    /** The video and Sigmob_V2's interstitial share Sigmob's one rewarded-video player: each gets its own load's answer. */
    @Test
    public void videoAndInterstitialOnTheSharedPlayerBothLoad() {
        Activity activity = activity();
        MGVideoAd video = MGAds.creator().videoObtain(activity, "video-Sigmob", new MGVideoAd.VideoCallback() {
            public void onPlay() { }
            public void onClick() { }
            public void onClose() { }
            public void onReward(boolean isReward) { }
            public void onLoaded() { events.add("video loaded"); }
            public void onLoadedFailed(int code, String message) { events.add("video load failed " + code); }
            public void onPlayFailed(int code, String message) { }
        });
        MGInterstitialAd interstitial = MGAds.creator().interstitialObtain(activity, "interstitial-Sigmob_V2", new MGInterstitialAd.InterstitialCallback() {
            public void onLoaded() { events.add("interstitial loaded"); }
            public void onLoadFailed(int code, String message) { events.add("interstitial load failed " + code); }
            public void onShow() { }
            public void onShowFailed(int code, String message) { }
            public void onClick() { }
            public void onClose() { }
        });
        // Both loads start before the looper runs, so they are pending together and each must
        // receive its own answer.
        video.load();
        interstitial.load();
        StandInApp.runLooper();
        // A null comparator sorts in natural String order, so the check ignores which load
        // answered first; "interstitial loaded" sorts before "video loaded".
        events.sort(null);
        assertEquals("[interstitial loaded, video loaded]", events.toString());
    }

    /** Both interstitial keys load and show; an empty Sigmob slot fails and the block falls through to Sigmob_V2. */
    @Test
    public void interstitialsShowThenClose() {
        Activity activity = activity();
        for (String blockId : new String[]{"interstitial-Sigmob", "interstitial-Sigmob_V2", "fallthrough-Sigmob"}) {
            events.clear();
            MGInterstitialAd[] ad = new MGInterstitialAd[1];
            // The callback shows the ad from onLoaded, so each block runs load, show and close
            // within one looper run.
            ad[0] = MGAds.creator().interstitialObtain(activity, blockId, new MGInterstitialAd.InterstitialCallback() {
                public void onLoaded() { events.add("loaded"); ad[0].show(); }
                public void onLoadFailed(int code, String message) { events.add("load failed " + code); }
                public void onShow() { events.add("show"); }
                public void onShowFailed(int code, String message) { events.add("show failed " + code); }
                public void onClick() { events.add("click"); }
                public void onClose() { events.add("close"); }
            });
            ad[0].load();
            StandInApp.runLooper();
            // The block id is the message, so a failure names the block.
            assertEquals(blockId, "[loaded, show, close]", events.toString());
        }
        // Checked after the loop because logs gather over all three blocks; startsWith is used
        // because only the start of the message is fixed.
        assertTrue(ShadowLog.getLogsForTag("ValretixAds_SigmobInterstitial").stream()
                .anyMatch(log -> log.msg.startsWith("checkBeforePreload: ad block id is invalid")));
        // The exact message embeds the fallthrough-Sigmob block id together with Sigmob and
        // Sigmob_V2, showing that this block was shown by the V2 interstitial adapter.
        assertTrue(ShadowLog.getLogsForTag("ValretixAds_SigmobInterstitialV2").stream()
                .anyMatch(log -> log.msg.equals("Sigmob show: prior_Sigmob_fallthrough-Sigmob_Sigmob_V2-interstitial")));
    }
}
