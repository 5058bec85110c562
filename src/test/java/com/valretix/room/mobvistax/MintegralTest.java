/*
 * Drives the Mintegral interstitial, splash, banner, feed and express blocks through the public
 * MGAds API, with App pointing StandInApp at mintegral.json. Instead of hand-written callbacks,
 * each test builds them with record(), a dynamic proxy that appends the method name, plus a
 * leading boolean or integer argument, to events and the raw arguments to args. Tests load, run
 * the looper, then show, bind or render and run it again before comparing the recorded names. The
 * feed and express tests take the loaded data out of args.
 */
package com.valretix.room.mobvistax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each ad type of the Mintegral adapters through the public API, with only Mintegral blocks served
 * (the reward video is in MintegralVideoTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MintegralTest.App.class)
public class MintegralTest {

    /**
     * The Application class for this test, also reused by MintegralVideoTest; it only supplies the
     * data file path.
     */
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/mintegral.json";
        }
    }

    private final List<String> events = new ArrayList<>();
    /**
     * Raw argument arrays in call order; for load callbacks, args.get(0)[0] is the list passed to
     * onLoaded.
     */
    private final List<Object[]> args = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The looper runs after the content view is set, so work posted during startup and
        // activity creation is done before a test begins.
        StandInApp.runLooper();
    }

    /**
     * A callback that adds each call's name to events, with its first argument when it is a flag
     * or a code, and its arguments to args.
     */
    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type, List<String> events, List<Object[]> args) {
        // The handler returns null for every method, so it only suits interfaces whose methods
        // return void or an object; a primitive return type would throw on unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, values) -> {
            // values is null for no-argument methods, so it is checked first; onReward(true) is
            // logged as "onReward true", onLoadFailed(code, msg) as "onLoadFailed" plus the code,
            // and onLoaded(list) as plain "onLoaded".
            boolean shown = values != null && (values[0] instanceof Boolean || values[0] instanceof Integer);
            events.add(method.getName() + (shown ? " " + values[0] : ""));
            // Null is stored for no-argument calls, keeping args index-aligned with events.
            args.add(values);
            return null;
        });
    }

    /**
     * Writes into this test's own lists; the static form lets another test pass lists of its own.
     */
    private <T> T record(Class<T> type) {
        return record(type, events, args);
    }

    @Test
    public void interstitialsShowAndCloseAndAnEmptyUnitFallsThrough() {
        for (String blockId : new String[]{"interstitial-Mobvista", "interstitial-Mobvista-CY",
                "interstitial-Mobvista_CY", "interstitial-Mobvista-fallthrough"}) {
            events.clear();
            // Here the test calls show() itself after the first looper run, so onLoaded must
            // already have arrived when show() is called.
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, blockId, record(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            StandInApp.runLooper();
            ad.show();
            StandInApp.runLooper();
            assertEquals(blockId, Arrays.asList("onLoaded", "onShow", "onClose"), events);
        }
        events.clear();
        // Only load() is called: exactly one event is expected and it must be a load failure, with
        // any code.
        MGAds.creator().interstitialObtain(activity, "interstitial-Mobvista-empty",
                record(MGInterstitialAd.InterstitialCallback.class)).load();
        StandInApp.runLooper();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("onLoadFailed"));
    }

    @Test
    public void splashShowsTicksAndCloses() {
        // record() logs every call, and onTick's long argument is neither Boolean nor Integer, so
        // each tick appears as plain "onTick"; three are expected between onShow and onClose.
        MGAds.creator().splashObtain(activity, "splash-Mobvista", container, null, record(MGSplashAd.SplashCallback.class))
                .loadAndShow();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("onReady", "onShow", "onTick", "onTick", "onTick", "onClose"), events);
    }

    @Test
    public void bannerShowsInItsContainer() {
        MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId("banner-Mobvista").build(),
                record(MGBannerAd.BannerAdCallback.class));
        ad.load();
        StandInApp.runLooper();
        // The container is empty before show(container), so child 0 is the banner's view and
        // clicking it yields onClick.
        ad.show(container);
        StandInApp.runLooper();
        container.getChildAt(0).performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick"), events);
    }

    @Test
    public void feedShowsAndClicksOnceRegistered() {
        MGAds.creator().feedObtain(activity, new FeedAdParams.Builder().setBlockId("feed-Mobvista").build(),
                record(MGFeedAd.FeedADLoadCallback.class)).load();
        StandInApp.runLooper();
        assertEquals(Collections.singletonList("onLoaded"), events);
        // args.get(0) holds the arguments of onLoaded, the first recorded call, and its first
        // argument is the list of loaded feed data.
        MGFeedData data = ((List<MGFeedData>) args.get(0)[0]).get(0);
        assertEquals("Mintegral ad unit-feed", data.getTitle());
        View title = new View(activity);
        container.addView(title);
        // container is the root, a fresh FrameLayout the second view, and title the only clickable
        // view; the assertion after the click has no looper run, so onClick must come straight
        // from the click.
        data.registerView(container, new FrameLayout(activity), Collections.singletonList(title), Collections.emptyList(),
                record(MGFeedAd.FeedADInteractCallback.class));
        StandInApp.runLooper();
        title.performClick();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick"), events);
    }

    @Test
    public void expressRendersShowsAndCloses() {
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("template-Mobvista").build(),
                record(MGExpressAd.ExpressAdLoadCallback.class)).load();
        StandInApp.runLooper();
        assertEquals(Collections.singletonList("onLoaded"), events);
        ExpressNativeAdData data = ((List<ExpressNativeAdData>) args.get(0)[0]).get(0);
        // Set before render() so the onShow it triggers is recorded.
        data.setNativeAdInteractionListener(record(MGExpressAd.ExpressAdInteractCallback.class));
        ViewGroup view = (ViewGroup) data.getExpressNativeAdView();
        container.addView(view);
        data.render();
        StandInApp.runLooper();
        // The default layout's first child is its close button.
        view.getChildAt(0).performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClose"), events);
        // After onClose the container is expected to be empty, so closing takes the ad view out of
        // its parent.
        assertEquals(0, container.getChildCount());
    }
}
