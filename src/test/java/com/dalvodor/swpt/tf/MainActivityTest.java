package com.dalvodor.swpt.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.valretix.core.crew.Director;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.stream.Collectors;

/** MainActivity's other Unity calls, as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class)
public class MainActivityTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        original = System.out;
        // Output is captured before the activity is built, so anything printed during setup and
        // SDKInit is in out too.
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Same separator as in AppTest, and the replies checked below join their fields with it.
        main.SDKInit("Unity", "!@!");
    }

    @After
    public void restoreOutput() {
        System.setOut(original);
    }

    private static String appLog() {
        // Each message is one AppLog call written as name [arguments], and messages are joined by
        // newlines.
        return ShadowLog.getLogsForTag("AppLog").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void phoneInfoSendsTheStoragePathAndTheLineNumber() {
        // The shadow TelephonyManager supplies the line number that GetPhoneInfo reports.
        shadowOf(main.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("5550100");
        main.GetPhoneInfo();
        assertTrue(out.toString(), out.toString().contains("Unity GetPhoneInfoResult "
                + Environment.getExternalStorageDirectory().getAbsolutePath() + "!@!5550100"));
    }

    @Test
    public void shareStartsAChooserForTheTextOrTheImage() {
        main.ShareLevelID("level-7");
        // ShareLevelID starts a chooser, and the SEND intent it wraps is its EXTRA_INTENT extra.
        Intent text = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("level-7", text.getStringExtra(Intent.EXTRA_TEXT));

        // An image the media store already holds is shared by its content URI, found by its path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        // The media store assigns the row's id. Its DATA column is queried back to get the file
        // path recorded for the image.
        Uri row = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = main.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        // ShareNative receives only a path, so the activity must map that path back to the media
        // store row.
        main.ShareNative(path);
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", shared.getType());
        assertEquals("content://media/external/images/media/" + row.getLastPathSegment(),
                String.valueOf(shared.getParcelableExtra(Intent.EXTRA_STREAM)));
        // A file with no media store row yields null.
        assertNull(MainActivity.getImageContentUri(main, new File(main.getCacheDir(), "missing.png")));
    }

    @Test
    public void appLogCallsReachAppLogAndLifecycleOnlyAfterInit() {
        // Lifecycle events before InitAppLog must log nothing, so no resume line may appear yet.
        controller.pause().resume();
        assertFalse(appLog(), appLog().contains("resume"));
        main.InitAppLog("1234", "channel", "true");
        // The expected log shows the string TRUE as the boolean true.
        main.AppLogRegister("wechat", "TRUE");
        main.AccessAccountBind("qq", true);
        main.AppLogSetUserUniqueID("user-1");
        // Takes no arguments, and the expected purchase line shows the fixed values it logs.
        main.AppLogPurchase();
        main.AppLogAdButtonClickEvent("video", "shop", "ad-1");
        main.AppLogAdShowEvent("video", "shop", "ad-1");
        main.AppLogAdShowEndEvent("video", "shop", "ad-1", "success");
        controller.pause().resume();
        // Lines come in call order, each ending with its arguments. The ad events carry an empty
        // map, and the pause and resume after init name the activity class.
        assertEquals("init [1234, channel]\n"
                + "register [wechat, true]\n"
                + "access_account [qq, true]\n"
                + "user_unique_id [user-1]\n"
                + "purchase [gift, flower, 008, 1, wechat, ¥, true, 1]\n"
                + "ad_button_click [video, shop, ad-1, {}]\n"
                + "ad_show [video, shop, ad-1, {}]\n"
                + "ad_show_end [video, shop, ad-1, success, {}]\n"
                + "pause [" + MainActivity.class.getName() + "]\n"
                + "resume [" + MainActivity.class.getName() + "]", appLog());
    }

    @Test
    public void backIsSwallowedAndDestroyReleasesTheAds() {
        // onKeyDown returns true for Back, consuming it, and the activity does not finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        main.PlayMGRewardVideo("home");
        main.PlayInterstitialAd("level");
        // Both ads are loaded before destroy, so there is something to release.
        StandInApp.runLooper();
        controller.pause().stop().destroy();
        // After destroy, neither block id has an entry left in its Director lookup.
        assertEquals(Arrays.asList(null, null), Arrays.asList(Director.get(1).getDeploy("YOUR_VIDEO_BLOCK_ID"),
                Director.get(2).getDeploy("YOUR_INTERSTITIAL_BLOCK_ID")));
    }
}
