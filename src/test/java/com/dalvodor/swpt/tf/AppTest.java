package com.dalvodor.swpt.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valretix.ValreTixAdSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

/** The app as Android and Unity join it: MGApplication, SplashActivity, then MainActivity's Unity calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class)
public class AppTest {
    /**
     * StandInApp starts the server once per process, so this data file is used only if this App is
     * the first StandInApp created in the JVM.
     */
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/toutiao.json";
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;

    @Before
    public void captureOutput() {
        original = System.out;
        // Auto-flushing stream, so every println is already in out when an assertion reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(original);
    }

    static String unityLog() {
        // Messages are joined with newlines, so the consecutive logs onShow: and onClose: read as
        // onShow: \nonClose: in the checks below.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /** Launches SplashActivity, grants what it asks for, and returns the activity it starts next. */
    static Intent runSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // Requires the splash to have asked for permissions, since request is used without a null
        // check. The all-zero result array means PERMISSION_GRANTED for each permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Lets the splash ad load, show and close before the next started activity is read.
        StandInApp.runLooper();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void startInitialisesTheSdk() {
        // Init was started by the application's onCreate, and running the looper lets its network
        // answers arrive before the checks.
        StandInApp.runLooper();
        assertTrue(ValreTixAdSDK.isSdkReady());
        assertTrue(unityLog(), unityLog().contains("onSuccess: valretix sdk init success"));
    }

    @Test
    public void splashShowsItsAdAndReportsItThenOpensMainActivity() {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(unityLog(), unityLog().contains("onShow: \nonClose: "));
        // The show report reached the stat server with the device's fields.
        String shown = out.toString().lines().filter(line -> line.startsWith("[stubserver] POST")
                && line.contains("\"eventType\":\"04\"")).findFirst().orElse("");
        // The assertion message is the whole captured output, so a failure shows every server
        // line.
        assertTrue(out.toString(), shown.contains("\"blockId\":\"YOUR_SPLASH_BLOCK_ID\"") && shown.contains("\"brand\":\"robolectric\""));
    }

    @Test
    public void unityCallsPlayTheAdsAndSendEachEventWithItsPosition() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second argument is the separator: the expected lines below join ad type, event and
        // position with it.
        main.SDKInit("Unity", "!@!");
        main.PlayMGRewardVideo("home");
        StandInApp.runLooper();
        main.PlayInterstitialAd("level");
        StandInApp.runLooper();
        // Keeps only the messages sent to Unity, leaving out the server's lines.
        String sent = out.toString().lines().filter(line -> line.startsWith("Unity ")).collect(Collectors.joining("\n"));
        // Order matters: reward video play, reward with true, and close, then the interstitial's
        // show and close, each ending with the position passed in.
        assertEquals("Unity SDKInitComplate !@!\n"
                + "Unity OnAdsCallback RewardVideoAds!@!onPlay!@!home\n"
                + "Unity OnAdsCallback RewardVideoAds!@!onReward!@!home!@!true\n"
                + "Unity OnAdsCallback RewardVideoAds!@!onClose!@!home\n"
                + "Unity OnAdsCallback InterstitialAds!@!onShow!@!level\n"
                + "Unity OnAdsCallback InterstitialAds!@!onClose!@!level", sent);
    }
}
