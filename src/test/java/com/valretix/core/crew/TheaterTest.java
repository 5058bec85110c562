/*
 * Drives the mediation core, run on the core data file, through MGAds. Each callback appends a
 * short name to events, so each test compares that list, in order, to the expected string. The
 * tests check the ad spaces parsed from the config, the states one pool entry passes through,
 * fallthrough to a second platform, the codes for refused loads and shows, and a type the config
 * lacks. Most tests load interstitial-ok first and run the looper, so the config is in place
 * before the blocks under test are used. Director and PlatformPool are both read at index 2.
 */
package com.valretix.core.crew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvodor.swpt.tf.Calls;
import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.core.crew.bean.ADSpaceInfo;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The mediation core, through the public API and the Toutiao adapters, with blocks made to fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TheaterTest.App.class)
public class TheaterTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/core.json";
        }
    }

    /**
     * Fields are built for each test instance, and JUnit makes a new one for each test, so events
     * starts empty every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Failure callbacks add their code and no message, so the expected strings are exact, as in
     * "loadFailed 1001".
     */
    private MGInterstitialAd interstitial(String blockId) {
        return MGAds.creator().interstitialObtain(activity, blockId, new MGInterstitialAd.InterstitialCallback() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(int code, String message) {
                events.add("loadFailed " + code);
            }

            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onShowFailed(int code, String message) {
                events.add("showFailed " + code);
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
    }

    @Test
    public void configAnswerBecomesAdSpacesWithTheirAdvertisers() {
        interstitial("interstitial-ok").load();
        StandInApp.runLooper();
        // The director's script is cast to Script to look up a space by block id once the config
        // has arrived.
        ADSpaceInfo space = ((Script) Director.get(2).getScript()).getADSpaceInfoBy("interstitial-fallthrough");
        List<Advertisers> advertisers = space.getPriorityAdvertisers();
        // The first advertiser's third-party block id is empty and the second's is "Toutiao-next";
        // this is the block that failedPlatformFallsThroughToTheNext loads.
        assertEquals("", advertisers.get(0).getThirdPartyBlockId());
        assertEquals("Toutiao-next", advertisers.get(1).getThirdPartyBlockId());
        // The show limit is kept as a string, "0" for this space.
        assertEquals("0", space.getShowLimit());
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void poolMovesThePlatformThroughItsStatesOnLoadAndShow() {
        // The config brings every block's platforms into the pool, unloaded.
        interstitial("interstitial-ok").load();
        StandInApp.runLooper();
        events.clear();
        String key = "prior_Toutiao_interstitial-states_Toutiao-states";
        List<String> states = new ArrayList<>();
        // Read before this block's own load: the config has already put the platform in the pool,
        // so the entry is there and must read unload.
        states.add(PlatformPool.getInstance(2).getFromTank(key).getStatusCode());
        MGInterstitialAd ad = interstitial("interstitial-states");
        ad.load();
        // Runs one main task at a time, at most 200 times with 10 ms sleeps (about two seconds),
        // and records the entry's status only when it differs from the last one recorded. A state
        // lasting many tasks is thus listed once, and a missing entry or status is skipped.
        for (int i = 0; i < 200 && !events.contains("loaded"); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).runOneTask();
            PlatformOwner owner = PlatformPool.getInstance(2).getFromTank(key);
            String state = owner == null ? null : owner.getStatusCode();
            if (state != null && (states.isEmpty() || !states.get(states.size() - 1).equals(state))) {
                states.add(state);
            }
        }
        ad.show();
        // The status is read right after show without running the looper, so the change to inUse
        // must already have happened during the call.
        states.add(PlatformPool.getInstance(2).getFromTank(key).getStatusCode());
        assertEquals("[unload, loading, cache, inUse]", states.toString());
    }

    @Test
    public void failedPlatformFallsThroughToTheNext() {
        MGInterstitialAd ad = interstitial("interstitial-fallthrough");
        ad.load();
        StandInApp.runLooper();
        ad.show();
        StandInApp.runLooper();
        // The close comes with only the looper run after show, with no close called by the test.
        assertEquals("[loaded, show, close]", events.toString());
    }

    @Test
    public void loadAndShowRefuseWhatTheyCannotServe() {
        // The first load brings in the config, so the loads and shows below are judged against it.
        interstitial("interstitial-ok").load();
        StandInApp.runLooper();
        // Known to the config, but no network of its can be built: 1001.
        interstitial("interstitial-nobody").load();
        // Not in the config: 4006.
        interstitial("interstitial-unknown").load();
        StandInApp.runLooper();
        // Nothing cached: 2501, which this deploy reports as a load failure.
        interstitial("interstitial-once").show();
        StandInApp.runLooper();
        // One show a day: the second is refused with 2001.
        MGInterstitialAd once = interstitial("interstitial-once");
        once.load();
        StandInApp.runLooper();
        once.show();
        StandInApp.runLooper();
        // The second load still succeeds; the daily limit is applied only at show, as the expected
        // list shows.
        once.load();
        StandInApp.runLooper();
        once.show();
        StandInApp.runLooper();
        // Both refused loads come before the show refusal, in the order the loads were made, since
        // the looper ran once between them and the show.
        assertEquals("[loaded, loadFailed 1001, loadFailed 4006, loadFailed 2501, loaded, show, close, loaded, showFailed 2001]", events.toString());
    }

    @Test
    public void everyLoadOfATypeTheConfigDoesNotServeFails() {
        // The config has no video spaces: the second load, on the stored config, fails too.
        Calls calls = new Calls();
        // A video ad is asked for on an interstitial block, a type the config has no spaces for.
        MGVideoAd video = MGAds.creator().videoObtain(activity, "interstitial-ok", calls.of(MGVideoAd.VideoCallback.class));
        video.load();
        // The first run's result is not checked; the assertion below sees only the second load's
        // callback.
        calls.run();
        video.load();
        assertEquals("[onLoadedFailed 1500]", calls.run());
    }

    /**
     * Gives other threads real time between looper tasks. An interrupt is rethrown unchecked so
     * the test fails instead of carrying on.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
