package com.dalvodor.swpt.tf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valretix.commom.config.ValretixAdsConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The host: starts the app as Android would (MGApplication, the launcher SplashActivity, then
 * MainActivity) with the stand-in ad server on loopback, then hands standard input to the Unity
 * stand-in. Not a test: run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.HostApplication.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    /** The app's Application, with the SDK's hosts pointed at the stand-in server before init. */
    public static class HostApplication extends MGApplication {
        @Override
        public void onCreate() {
            try {
                ValretixAdsConfig.CONFIG_HOST = ValretixAdsConfig.STAT_HOST = StubServer.start(System.getProperty("stubserver.data"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowLog.stream = System.out;
            super.onCreate();
        }
    }

    /** Runs the main looper for a while, in real and in looper time, so answers from the network arrive. */
    static void runLooper() {
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void run() throws Exception {
        runLooper();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            runLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("host: SplashActivity did not open MainActivity");
            return;
        }
        System.out.println("host: started " + next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        UnityPlayer.runCalls(main.get(), new BufferedReader(new InputStreamReader(System.in)), AppStart::runLooper);
        main.pause().stop().destroy();
        runLooper();
        StubServer.stop();
    }
}
