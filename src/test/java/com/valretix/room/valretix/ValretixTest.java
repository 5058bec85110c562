/*
 * Runs each ad format through MGAds.creator() under Robolectric, adding the name of each app
 * callback to one shared list and comparing the whole sequence at the end of the test. Every step
 * that hands work to the main looper is followed by StandInApp.runLooper(), so posted callbacks
 * run before the next tap or assertion. Activities and browser intents the SDK starts are read
 * from the starting activity's shadow; the player and interstitial activities are then built by
 * hand with those intents. Two tests bypass the public API: one builds NativeAd directly to reload
 * from inside its own callback, and one renders an ExpressNativeView from a dynamic proxy of
 * NativeAdData.
 */
package com.valretix.room.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.adx.view.AdxJavaScriptInterface;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.ads.api.NativeData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.MGVideoAd;
import com.valretix.room.valretix.oldadx.AdxInterstitialActivity;
import com.valretix.room.valretix.platform.express.ExpressNativeView;
import com.valretix.room.valretix.platform.natived.AdLoadListener;
import com.valretix.room.valretix.platform.natived.NativeAd;
import com.valretix.room.valretix.platform.natived.data.NativeAdData;
import com.valretix.room.valretix.platform.video.AdxVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The own exchange's six adapters as the mediation joins them: each ad is fetched from the
 * stand-in server, its files downloaded, shown, clicked and closed, with the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ValretixTest.App.class)
public class ValretixTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/valretix.json";
        }
    }

    /**
     * Callback names in arrival order. JUnit creates a new instance for each test, so the list
     * starts empty each time. An extra, missing or reordered callback fails the final
     * assertEquals.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        StandInApp.runLooper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view of the host activity. Splash, banner, native and express ads are placed
        // in it, and the banner test checks that it is empty again after the ad closes.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void splashShowsTheDownloadedImageAndClosesAfterItsCountdown() {
        MGAds.creator().splashObtain(activity, "YOUR_SPLASH_BLOCK_ID", container, null, new MGSplashAd.SplashCallback() {
            public void onReady() { events.add("ready"); }
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            // Ticks are not recorded, so the expected sequence does not depend on how long the
            // countdown is.
            public void onTick(long millisUntilFinished) { }
            public void onFailed(int errorCode, String msg) { events.add("failed " + errorCode); }
            public void onSkip() { events.add("skip"); }
        }).loadAndShow();
        StandInApp.runLooper();
        // Neither click nor skip appears, so the close has to come from the countdown running out
        // while the looper ran.
        assertEquals(Arrays.asList("ready", "show", "close"), events);
    }

    @Test
    public void videoPlaysThenItsUnzippedLandingPageClicksAndCloses() {
        MGVideoAd ad = MGAds.creator().videoObtain(activity, "YOUR_VIDEO_BLOCK_ID", new MGVideoAd.VideoCallback() {
            public void onPlay() { events.add("play"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onReward(boolean isReward) { events.add("reward " + isReward); }
            public void onLoaded() { events.add("loaded"); }
            public void onLoadedFailed(int code, String message) { events.add("loadFailed " + code); }
            public void onPlayFailed(int code, String message) { events.add("playFailed " + code); }
        });
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 10 before the ad loads, so the later checks can show the mute
        // bringing it to 0 and the player's teardown bringing it back to 10.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        ad.load();
        StandInApp.runLooper();
        ad.show();
        // show() only records the start intent on the host's shadow. Building AdxVideoActivity
        // from that intent gives the player the same extras that a real start would. The
        // controller is kept so that the player can be destroyed at the end.
        ActivityController<AdxVideoActivity> player = Robolectric.buildActivity(AdxVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        Activity video = player.get();
        StandInApp.runLooper();
        // The mute button silences the music stream until the player goes.
        video.findViewById(0x005F0203).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The player's close button skips to the landing page, whose bridge the page's buttons call.
        video.findViewById(0x005F0201).performClick();
        WebView page = find(video.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/Zip/landing/index.html"));
        // The object is registered under the name the page's script uses. Calling onDownloadClick
        // on it does what a tap on the page's download button would do.
        AdxJavaScriptInterface bridge = (AdxJavaScriptInterface) shadowOf(page).getJavascriptInterface("ValretixNativeObject");
        bridge.onDownloadClick();
        StandInApp.runLooper();
        // The app ad's click reaches ClickJumper, which asks before downloading on a mobile network.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandInApp.runLooper();
        // Declined, the dialog leaves the landing page in view.
        assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());
        bridge.onAdClose();
        StandInApp.runLooper();
        // "reward true" comes after the click and before the close, so the reward is reported even
        // though the video was skipped with the close button.
        assertEquals(Arrays.asList("loaded", "play", "click", "reward true", "close"), events);
        assertTrue(video.isFinishing());
        // The volume is back to 10 only after pause, stop and destroy. This shows that the mute is
        // undone in the player's teardown, not by the close.
        player.pause().stop().destroy();
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void interstitialShowsTheCachedImageOpensTheLandingPageAndCloses() {
        MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, "YOUR_INTERSTITIAL_BLOCK_ID", new MGInterstitialAd.InterstitialCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onLoadFailed(int code, String message) { events.add("loadFailed " + code); }
            public void onShow() { events.add("show"); }
            public void onShowFailed(int code, String message) { events.add("showFailed " + code); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
        });
        ad.load();
        StandInApp.runLooper();
        ad.show();
        Activity shown = Robolectric.buildActivity(AdxInterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandInApp.runLooper();
        // The content view's first child is the interstitial layout. In it, child 1 takes the ad
        // click and child 2 is the close button. This test depends on that order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        StandInApp.runLooper();
        // The browser intent is started from the interstitial activity, not from the host, so it
        // is read from the interstitial's shadow.
        assertLandingPage(shadowOf(shown).getNextStartedActivity());
        layout.getChildAt(2).performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void bannerShowsClicksAndCloses() {
        MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId("banner-Valretix").build(), new MGBannerAd.BannerAdCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
            public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
            public void onClick() { events.add("click"); }
            public void onShow() { events.add("show"); }
            public void onCLose() { events.add("close"); }
        });
        ad.load();
        StandInApp.runLooper();
        ad.show(container);
        StandInApp.runLooper();
        // The banner flips between two item views; the shown one is visible, its close button last.
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        ViewGroup item = (ViewGroup) (banner.getChildAt(0).getVisibility() == View.VISIBLE ? banner.getChildAt(0) : banner.getChildAt(1));
        item.performClick();
        StandInApp.runLooper();
        assertLandingPage(shadowOf(activity).getNextStartedActivity());
        item.getChildAt(item.getChildCount() - 1).performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
        // Closing removes the banner view from the container as well as reporting onCLose.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdCarriesTheAdTextsAndReportsShowAndClick() {
        List<NativeData> ads = new ArrayList<>();
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("native-Valretix").build(), new MGNativeAd.NativeAdLoadCallback() {
            public void onLoaded(List<NativeData> list) { events.add("loaded"); ads.addAll(list); }
            public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
        }).load();
        StandInApp.runLooper();
        NativeData data = ads.get(0);
        // The title and image path come from the response that the data file holds for this block.
        assertEquals("Placeholder ad 10", data.getTitle());
        assertTrue(data.getImageUrl().endsWith("/files/landscape.png"));
        assertNotNull(data.getAdLogo());
        View click = new View(activity);
        container.addView(click);
        // The container is passed as the ad's root view, with the single tappable view in the
        // click list. "show" is recorded only after the looper runs.
        data.bindAdToView(container, Collections.singletonList(click), null, new MGNativeAd.NativeAdInteractCallback() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
        });
        StandInApp.runLooper();
        click.performClick();
        StandInApp.runLooper();
        assertLandingPage(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void nativeAdLoadedAgainFromItsOwnCallbackSendsASecondRequest() {
        // These keys are what the NativeAd constructor reads. The SDK's public entry points fill
        // them in the other tests.
        Map<String, Object> params = new HashMap<>();
        params.put("param_app_key", "key");
        params.put("param_block_id", "adx-native");
        params.put("param_ad_type", 10);
        // A one-element array lets the anonymous listener refer to the ad before the assignment,
        // which a plain local variable would not allow.
        NativeAd[] ad = new NativeAd[1];
        ad[0] = new NativeAd(activity, params, new AdLoadListener() {
            public void onAdLoaded(List<NativeAdData> list) {
                events.add("loaded");
                // The reload is made only on the first load, so the callback does not loop
                // forever. Two "loaded" entries show that a request made from inside the callback
                // is sent and not dropped.
                if (events.size() == 1) {
                    ad[0].loadAd();
                }
            }
            public void onAdLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
        });
        ad[0].loadAd();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("loaded", "loaded"), events);
    }

    @Test
    public void expressAdRendersItsViewAndReportsShowClickAndClose() {
        List<ExpressNativeAdData> ads = new ArrayList<>();
        MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId("template-Valretix").build(), new MGExpressAd.ExpressAdLoadCallback() {
            public void onLoaded(List<ExpressNativeAdData> list) { events.add("loaded"); ads.addAll(list); }
            public void onLoadFailed(int code, String msg) { events.add("loadFailed " + code); }
        }).load();
        StandInApp.runLooper();
        ExpressNativeAdData data = ads.get(0);
        data.setNativeAdInteractionListener(new MGExpressAd.ExpressAdInteractCallback() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onShowFailed(int code, String msg) { events.add("showFailed " + code); }
        });
        View view = data.getExpressNativeAdView();
        // The view is added to the container before render(), whose result arrives only once the
        // looper runs.
        container.addView(view);
        data.render();
        StandInApp.runLooper();
        // The express view is searched by id: 6227460 takes the ad click and 6227462 closes the
        // ad, as the events that follow show.
        view.findViewById(6227460).performClick();
        StandInApp.runLooper();
        assertLandingPage(shadowOf(activity).getNextStartedActivity());
        view.findViewById(6227462).performClick();
        StandInApp.runLooper();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void expressViewFailsItsRenderWhenOneOfItsImagesCannotBeFetched() {
        // The proxy answers getIconUrl with a file the server does not have, getImageUrl with one
        // it does, and every other method with the same text.
        NativeAdData data = (NativeAdData) Proxy.newProxyInstance(NativeAdData.class.getClassLoader(), new Class<?>[]{NativeAdData.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getIconUrl": return ValretixAdsConfig.CONFIG_HOST + "files/missing.png";
                case "getImageUrl": return ValretixAdsConfig.CONFIG_HOST + "files/landscape.png";
                default: return "Placeholder ad";
            }
        });
        new ExpressNativeView(activity).render(data, new OnRenderListener() {
            public void onRenderSuccess() { events.add("rendered"); }
            public void onRenderFailed() { events.add("renderFailed"); }
        });
        StandInApp.runLooper();
        // One image that fails to load fails the whole render, and no success is reported
        // alongside the failure.
        assertEquals(Collections.singletonList("renderFailed"), events);
    }

    /**
     * An app ad's landing page opens as an ACTION_VIEW intent for a browser, which the test checks
     * by the end of its url.
     */
    private static void assertLandingPage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/files/landing.html"));
    }

    /**
     * A depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in order, or null if none matches. The instanceof check in the loop
     * condition means a view that is not a ViewGroup ends the search at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
