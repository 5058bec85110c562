package com.valretix.room.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    private <T> T recorder(Class<T> type, List<String> to) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (args != null && args[0] instanceof List) {
                loaded = (List<?>) args[0];
                args = null;
            }
            to.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    private <T> T recorder(Class<T> type) {
        return recorder(type, events);
    }

    /** Runs the looper and returns the events recorded meanwhile. */
    private static String run(List<String> events) {
        StandInApp.runLooper();
        String all = events.toString();
        events.clear();
        return all;
    }

    private String run() {
        return run(events);
    }

    @Test
    public void splash() {
        MGAds.creator().splashObtain(activity, "splash-GDT", container, null, recorder(MGSplashAd.SplashCallback.class)).loadAndShow();
        assertEquals("[onReady, onShow, onTick 3000, onTick 2000, onTick 1000, onClose]", run());
    }

    /** The two video adapters share one pool: the second ad, shown while the first one's network reloads, plays the other. */
    @Test
    public void video() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        MGVideoAd a = MGAds.creator().videoObtain(activity, "video-GDT", recorder(MGVideoAd.VideoCallback.class, first));
        MGVideoAd b = MGAds.creator().videoObtain(activity, "video-GDT_V2", recorder(MGVideoAd.VideoCallback.class, second));
        a.load();
        assertEquals("[onLoaded]", run(first));
        b.load();
        assertEquals("[onLoaded]", run(second));
        a.show();
        while (first.isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        b.show();
        assertEquals("[onPlay, onReward true, onClose]", run(first));
        assertEquals("[onPlay, onReward true, onClose]", run(second));
        for (String adapter : new String[]{"GDTVideo", "GDTExpressVideo"}) {
            assertTrue(adapter, ShadowLog.getLogsForTag("ValretixAds_" + adapter).stream().anyMatch(log -> log.msg.contains("onReward")));
        }
    }

    @Test
    public void interstitial() {
        for (String block : new String[]{"interstitial-GDT", "interstitial-GDT_V2", "interstitial-GDT_CY"}) {
            MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, block, recorder(MGInterstitialAd.InterstitialCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", run());
            ad.show();
            assertEquals(block, "[onShow, onClose]", run());
        }
    }

    @Test
    public void banner() {
        for (String block : new String[]{"banner-GDT_V2", "banner-GDT_New"}) {
            MGBannerAd ad = MGAds.creator().bannerObtain(activity, new AdSlot.Builder().setBlockId(block).build(), recorder(MGBannerAd.BannerAdCallback.class));
            ad.load();
            assertEquals(block, "[onLoaded]", run());
            ad.show(container);
            assertEquals(block, "[onShow]", run());
            ViewGroup banner = (ViewGroup) container.getChildAt(0);
            banner.performClick();
            banner.getChildAt(0).performClick();
            assertEquals(block, "[onClick, onCLose]", run());
            ad.release();
        }
    }

    @Test
    public void nativeAd() {
        for (String block : new String[]{"native-GDT", "native-GDT_V2"}) {
            MGAds.creator().nativeObtain(activity, new AdSlot.Builder().setBlockId(block).build(), recorder(MGNativeAd.NativeAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", run());
            NativeData ad = (NativeData) loaded.get(0);
            assertEquals("GDT ad " + block.replace("native-", "") + "-native", ad.getTitle());
            FrameLayout box = new FrameLayout(activity);
            box.addView(new TextView(activity));
            container.addView(box);
            ad.bindAdToView(box, Collections.singletonList(box), Collections.emptyList(), recorder(MGNativeAd.NativeAdInteractCallback.class));
            assertEquals(block, "[onShow]", run());
            box.performClick();
            assertEquals(block, "[onClick]", run());
        }
    }

    @Test
    public void express() {
        for (String block : new String[]{"template-GDT", "template-GDT_V2", "template-GDT_V3"}) {
            MGAds.creator().expressObtain(activity, new AdSlot.Builder().setBlockId(block).build(), recorder(MGExpressAd.ExpressAdLoadCallback.class)).load();
            assertEquals(block, "[onLoaded]", run());
            ExpressNativeAdData ad = (ExpressNativeAdData) loaded.get(0);
            ad.setNativeAdInteractionListener(recorder(MGExpressAd.ExpressAdInteractCallback.class));
            ViewGroup view = (ViewGroup) ad.getExpressNativeAdView();
            container.addView(view);
            ad.render();
            assertEquals(block, "[onShow]", run());
            view.performClick();
            view.getChildAt(0).performClick();
            assertEquals(block, "[onClick, onClose]", run());
        }
    }

    /** An empty GDT slot id fails that source: the block falls through to its next one, or fails when none is left. */
    @Test
    public void emptySlotId() {
        MGInterstitialAd ad = MGAds.creator().interstitialObtain(activity, "fallthrough-GDT", recorder(MGInterstitialAd.InterstitialCallback.class));
        ad.load();
        assertEquals("[onLoaded]", run());
        ad.show();
        assertEquals("[onShow, onClose]", run());
        MGAds.creator().interstitialObtain(activity, "empty-GDT", recorder(MGInterstitialAd.InterstitialCallback.class)).load();
        assertEquals("[onLoadFailed 1500]", run());
    }
}
