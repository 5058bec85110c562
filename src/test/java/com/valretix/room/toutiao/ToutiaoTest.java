package com.valretix.room.toutiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    private final List<String> events = new ArrayList<>();
    private List<?> loaded;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        StandInApp.runLooper();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** A callback that records each call by name and first argument; onLoaded keeps its ads. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args[0] instanceof List) {
                loaded = (List<?>) args[0];
                args = null;
            }
            events.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    /** Runs the looper and returns the events recorded meanwhile. */
    private String run() {
        StandInApp.runLooper();
        String all = events.toString();
        events.clear();
        return all;
    }

    /** The innermost first view under view: the network's own ad view, which takes the clicks. */
    private static View adView(View view) {
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    @Test
    public void splash() {
        MGAds.creator().splashObtain(activity, "splash-Toutiao", container, null, recorder(MGSplashAd.SplashCallback.class)).loadAndShow();
        assertEquals("[onReady, onShow, onClose]", run());
    }

    @Test
    public void video() {
        for (String block : new String[]{"video-Toutiao", "video-Toutiao_V2"}) {
            MGVideoAd ad = MGAds.creator().videoObtain(activity, block, recorder(MGVideoAd.VideoCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", run());
            ad.show();
            assertEquals(block, "[onPlay, onReward true, onClose]", run());
        }
    }

    @Test
    public void interstitial() {
        for (String block : new String[]{"interstitial-Toutiao", "interstitial-Toutiao_V2", "interstitial-Toutiao_V3",
                "interstitial-Toutiao_CY", "interstitial-Toutiao_CY_V2", "interstitial-Toutiao_CY_V3",
                "interstitial-Toutiao-CY", "interstitial-Toutiao-CY_V2"}) {
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, block, recorder(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", run());
            ad.show();
            assertEquals(block, "[onShow, onClose]", run());
        }
    }

    @Test
    public void banner() {
        for (String block : new String[]{"banner-Toutiao", "banner-Toutiao_V2"}) {
            MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId(block).build(), recorder(MGBannerAd.BannerAdCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", run());
            ad.show(container);
            assertEquals(block, "[onShow]", run());
            adView(container).performClick();
            assertEquals(block, "[onClick]", run());
            ad.release();
            container.removeAllViews();
        }
    }

    @Test
    public void feed() {
        for (String block : new String[]{"feed-Toutiao", "feed-Toutiao_V2", "feed-Toutiao_V3"}) {
            MGAds.creator().feedObtain(activity, new FeedAdParams.Builder().setBlockId(block).build(), recorder(MGFeedAd.FeedADLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", run());
            FrameLayout feedView = new FrameLayout(activity);
            FrameLayout adStyleView = new FrameLayout(activity);
            View button = new View(activity);
            feedView.addView(adStyleView);
            feedView.addView(button);
            container.addView(feedView);
            ((MGFeedData) loaded.get(0)).registerView(feedView, adStyleView, Collections.singletonList(button), Collections.emptyList(),
                    recorder(MGFeedAd.FeedADInteractCallback.class));
            assertEquals(block, "[onShow]", run());
            // The express (SDK-drawn) feed ad, Toutiao_V3, puts its own view in adStyleView and takes the clicks there.
            (block.endsWith("_V3") ? adView(adStyleView) : button).performClick();
            assertEquals(block, "[onClick]", run());
        }
    }

    @Test
    public void nativeAd() {
        MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId("native-Toutiao").build(), recorder(MGNativeAd.NativeAdLoadCallback.class)).load();
        assertEquals("[onLoaded]", run());
        NativeData ad = (NativeData) loaded.get(0);
        assertEquals("Toutiao ad Toutiao-native", ad.getTitle());
        FrameLayout box = new FrameLayout(activity);
        box.addView(new TextView(activity));
        container.addView(box);
        ad.bindAdToView(box, Collections.singletonList(box), Collections.emptyList(), recorder(MGNativeAd.NativeAdInteractCallback.class));
        assertEquals("[onShow]", run());
        box.performClick();
        assertEquals("[onClick]", run());
    }

    @Test
    public void express() {
        for (String block : new String[]{"template-Toutiao", "template-Toutiao_V2"}) {
            MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId(block).build(), recorder(MGExpressAd.ExpressAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", run());
            ExpressNativeAdData ad = (ExpressNativeAdData) loaded.get(0);
            ad.setNativeAdInteractionListener(recorder(MGExpressAd.ExpressAdInteractCallback.class));
            View view = ad.getExpressNativeAdView();
            container.addView(view);
            ad.render();
            assertEquals(block, "[onShow]", run());
            adView(view).performClick();
            assertEquals(block, "[onClick]", run());
        }
    }
}
