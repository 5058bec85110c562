package com.dalvodor.swpt.tf.example;

import android.content.Intent;

import com.dalvodor.swpt.tf.StandInApp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the README example under Robolectric with the stand-in ad server: the app starts the SDK,
 * then ExampleActivity opens with the block ids given on the command line. Not a test: run by
 * example.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    public static void main(String[] args) {
        if (args.length > 0) {
            // The sandbox loads this class anew, so the ids travel as a property.
            System.setProperty("example.blocks", String.join(",", args));
        }
        Result result = JUnitCore.runClasses(ExampleStart.class);
        result.getFailures().forEach(failure -> System.out.println("host: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        StandInApp.runLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        String blocks = System.getProperty("example.blocks");
        if (blocks != null) {
            intent.putExtra(ExampleActivity.EXTRA_BLOCKS, blocks.split(",", -1));
        }
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        StandInApp.runLooper();
        StandInApp.runLooper();
    }
}
