package com.valretix.room.mobvistax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalvodor.swpt.tf.StandInApp;
import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Mintegral reward video, in a process of its own: the SDK watches activities through the
 * process's first Application, and the reward and close wait for the app's activity to resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MintegralTest.App.class)
public class MintegralVideoTest {

    @Test
    public void rewardAndCloseComeWhenTheActivityResumesAfterThePlayer() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        StandInApp.runLooper();
        List<String> events = new ArrayList<>();
        for (String blockId : new String[]{"video-Mobvista", "video-Mobvista-unit"}) {
            events.clear();
            MGVideoAd ad = MGAds.creator().videoObtain(activity, blockId,
                    MintegralTest.record(MGVideoAd.VideoCallback.class, events, new ArrayList<>()));
            ad.load();
            StandInApp.runLooper();
            ad.show();
            // The host's part: the SDK's player covers the activity until it finishes itself.
            host.pause().stop();
            ActivityController<MTGRewardVideoActivity> player = Robolectric
                    .buildActivity(MTGRewardVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            assertEquals(Arrays.asList("onLoaded", "onPlay"), events);
            StandInApp.runLooper();
            assertTrue(player.get().isFinishing());
            player.pause();
            host.restart().resume();
            player.stop().destroy();
            StandInApp.runLooper();
            assertEquals(blockId, Arrays.asList("onLoaded", "onPlay", "onReward true", "onClose"), events);
        }
    }
}
