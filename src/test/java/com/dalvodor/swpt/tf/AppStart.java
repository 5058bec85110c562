package com.dalvodor.swpt.tf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;


/**
 * The host: starts the app as Android would (MGApplication, the launcher SplashActivity, then
 * MainActivity) with the stand-in ad server on loopback, then hands standard input to the Unity
 * stand-in. Not a test: run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println("host: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInApp.runLooper();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        if (request != null) {
            // The user grants what the launcher asks for.
            int[] grants = new int[request.requestedPermissions.length];
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            shadowOf(splash.get()).getNextStartedActivity();
        }
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            StandInApp.runLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("host: SplashActivity did not open MainActivity");
            return;
        }
        System.out.println("host: started " + next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        UnityPlayer.runCalls(main.get(), new BufferedReader(new InputStreamReader(System.in)), () -> {
            StandInApp.runLooper();
            for (Intent started; (started = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                System.out.println("host: MainActivity started " + describe(started));
                if (started.getComponent() != null) {
                    runOver(main, started);
                }
            }
        });
        main.pause().stop().destroy();
        StandInApp.runLooper();
    }

    /** The intent's action, type and extras, with an intent among the extras described the same way. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() + " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return text.toString();
    }

    /**
     * Runs an activity that the app started over MainActivity until it finishes, as Android would:
     * a video plays to its end, and the user presses Back on what stays.
     */
    private static void runOver(ActivityController<MainActivity> main, Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            main.pause();
            ActivityController<? extends Activity> other = Robolectric.buildActivity(type, intent).setup();
            for (int i = 0; i < 10 && !other.get().isFinishing(); i++) {
                StandInApp.runLooper();
                VideoView video = findVideo(other.get().getWindow().getDecorView());
                if (video != null && video.isPlaying()) {
                    System.out.println("host: the video plays to its end");
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
                } else if (i == 5) {
                    System.out.println("host: the user presses Back");
                    other.get().onBackPressed();
                }
            }
            other.pause().stop().destroy();
            main.resume();
            StandInApp.runLooper();
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity " + intent.getComponent().getClassName());
        }
    }

    private static VideoView findVideo(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
