package com.dalvodor.swpt.tf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valretix.commom.config.ValretixAdsConfig;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's Application, with the SDK's hosts pointed at the stand-in ad server (started once per
 * process, on loopback) before MGApplication initialises the SDK. robolectric.properties names it.
 */
public class StandInApp extends MGApplication {
    private static String sServerUrl;

    @Override
    public void onCreate() {
        if (sServerUrl == null) {
            try {
                sServerUrl = StubServer.start(dataFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ValretixAdsConfig.CONFIG_HOST = ValretixAdsConfig.STAT_HOST = sServerUrl;
        super.onCreate();
    }

    /** The stand-in server's data file; null for its default. A test's subclass may name its own. */
    protected String dataFile() {
        return System.getProperty("stubserver.data");
    }

    /** Runs the main looper for about two seconds of real time and ten of looper time, so network answers arrive. */
    public static void runLooper() {
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
