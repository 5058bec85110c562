package com.dalvodor.swpt.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A server that serves no splash for the app's block: the splash fails and the app still moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashFailureTest.App.class)
public class SplashFailureTest {
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/no-splash.json";
        }
    }

    @Test
    public void splashWithoutAnAdFailsAndOpensMainActivity() {
        assertEquals(MainActivity.class.getName(), AppTest.runSplash().getComponent().getClassName());
        assertTrue(AppTest.unityLog(), AppTest.unityLog().contains("onFailed: errorCode="));
    }
}
