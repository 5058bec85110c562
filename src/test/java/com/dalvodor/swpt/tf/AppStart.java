/*
 * Host program that drives the app in Robolectric as a user would, with main running the single
 * test through JUnit and turning its result into the exit code. run lets the application's
 * start-up settle, completes SplashActivity's permission request, waits for the intent the splash
 * starts, and builds MainActivity from it. Standard input then goes to UnityPlayer.runCalls, whose
 * callback drains the looper and runs any activity that MainActivity starts over itself.
 * Afterwards the checker's floating window is opened and MainActivity is torn down. All waiting
 * goes through StandInApp.runLooper, so asynchronous answers are seen only after it runs.
 */
package com.dalvodor.swpt.tf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;


/**
 * The host: starts the app as Android would (MGApplication, the launcher SplashActivity, then
 * MainActivity) with the stand-in ad server on loopback, then hands standard input to the Unity
 * stand-in. Not a test: run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Exits with 0 when the test passed and 1 otherwise, after printing each failure's stack trace
     * with a host: prefix.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println("host: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Lets the SDK initialisation started by the application's onCreate get its network
        // answers before the launcher starts.
        StandInApp.runLooper();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        if (request != null) {
            // The user grants what the launcher asks for.
            int[] grants = new int[request.requestedPermissions.length];
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            // Drops the intent queued by this point, so the wait below looks for one started
            // afterwards.
            shadowOf(splash.get()).getNextStartedActivity();
        }
        Intent next = null;
        // Up to ten rounds of runLooper, each about 2 s real and 10 s looper time, so the splash
        // gets roughly 20 s real and 100 s looper time to start its next activity.
        for (int i = 0; i < 10 && next == null; i++) {
            StandInApp.runLooper();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("host: SplashActivity did not open MainActivity");
            return;
        }
        System.out.println("host: started " + next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so that intent's extras reach
        // onCreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The callback runs the looper and then takes every activity MainActivity has queued.
        // Those naming a component are run until they finish by runOver, and implicit ones such as
        // choosers are only printed.
        UnityPlayer.runCalls(main.get(), new BufferedReader(new InputStreamReader(System.in)), () -> {
            StandInApp.runLooper();
            for (Intent started; (started = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                System.out.println("host: MainActivity started " + describe(started));
                if (started.getComponent() != null) {
                    runOver(main, started);
                }
            }
        });
        // Runs after standard input ends and before MainActivity is destroyed.
        openChecker();
        // Tears MainActivity down through pause, stop and destroy, then drains the looper so work
        // posted during destroy still runs.
        main.pause().stop().destroy();
        StandInApp.runLooper();
    }

    /** The user opens the checker's floating button and reads each of its pages. */
    private static void openChecker() {
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        ShadowWindowManagerImpl shadow = Shadow.extract(windows);
        // The floating button is taken to be the first ImageView among the views added to the
        // window manager.
        View button = shadow.getViews().stream().filter(view -> view instanceof ImageView).findFirst().orElse(null);
        if (button == null) {
            System.out.println("host: no checker button");
            return;
        }
        System.out.println("host: the user opens the checker's floating button");
        button.performClick();
        StandInApp.runLooper();
        List<View> views = shadow.getViews();
        // The most recently added view is the window that the click opened.
        View window = views.get(views.size() - 1);
        // The null entry prints the page shown on opening, and each label after it is clicked as a
        // tab before that page is printed.
        for (String tab : new String[]{null, "配置信息", "调用详情"}) {
            if (tab != null) {
                find(window, tab).performClick();
            }
            System.out.println("host: checker page:\n" + text(window));
        }
    }

    /** The first text view under view that shows label, or null. */
    public static View find(View view, String label) {
        // contentEquals compares against the CharSequence a TextView holds, which may be styled
        // text rather than a String.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first match in layout order wins. A view that is not
        // a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of every text view under view, a line each. */
    public static String text(View view) {
        // Pre-order: a view's own text, if it is a TextView, comes before its children's text.
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The intent's action, type and extras, with an intent among the extras described the same way. */
    private static String describe(Intent intent) {
        // getAction and getType may be null, and then print as null.
        StringBuilder text = new StringBuilder(intent.getAction() + " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        // Keys are sorted through a TreeSet so the output order is stable, and an intent without
        // extras yields just its action and type. A chooser prints as, for example,
        // android.intent.action.CHOOSER type=null
        // android.intent.extra.INTENT=[android.intent.action.SEND ...].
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
            // A class missing from the classpath goes to the catch below. A class that is not an
            // Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // MainActivity is paused first, as Android pauses the current activity when another
            // comes to the front.
            main.pause();
            ActivityController<? extends Activity> other = Robolectric.buildActivity(type, intent).setup();
            // At most ten rounds. A playing video is ended by firing its completion listener, and
            // in round five, if no video is playing, Back is pressed. The loop stops as soon as
            // the activity is finishing.
            for (int i = 0; i < 10 && !other.get().isFinishing(); i++) {
                StandInApp.runLooper();
                VideoView video = findVideo(other.get().getWindow().getDecorView());
                if (video != null && video.isPlaying()) {
                    System.out.println("host: the video plays to its end");
                    // The shadow's stored completion listener is called directly, with no
                    // MediaPlayer, to stand for the end of playback.
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
                } else if (i == 5) {
                    System.out.println("host: the user presses Back");
                    other.get().onBackPressed();
                }
            }
            // The other activity is destroyed even if it did not finish within the ten rounds, and
            // then MainActivity is resumed.
            other.pause().stop().destroy();
            main.resume();
            StandInApp.runLooper();
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity " + intent.getComponent().getClassName());
        }
    }

    /**
     * Same depth-first search as find, returning the first VideoView.
     */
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
