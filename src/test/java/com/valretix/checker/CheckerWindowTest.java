/*
 * Starts the app on the Toutiao data file, finds the checker's floating button among the window
 * manager's views, and checks that dragging it moves its window position. It then loads a video ad
 * on the Toutiao block, shows it as soon as it loads, and opens the checker by clicking the
 * button. The newest window's text is checked on each of three pages, switched by their labels:
 * app key and config id with the manifest check, the video config, and the steps recorded for the
 * ad's request, cache, show and close.
 */
package com.valretix.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvodor.swpt.tf.AppStart;
import com.dalvodor.swpt.tf.StandInApp;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The checker window as the app's check mode brings it up at init, fed by a video ad's load and show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CheckerWindowTest.App.class)
public class CheckerWindowTest {
    /**
     * Selects the data file that the app for this test class is built on.
     */
    public static class App extends StandInApp {
        @Override
        protected String dataFile() {
            return "src/test/resources/stubserver/toutiao.json";
        }
    }

    @Test
    public void buttonOpensPagesFilledFromTheRun() {
        StandInApp.runLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ImageView button = null;
        // The last ImageView among the window manager's views is kept, and the test treats it as
        // the floating button.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ImageView) {
                button = (ImageView) view;
            }
        }
        assertTrue("no floating button", button != null && button.getVisibility() == View.VISIBLE);
        // Dragged 50 pixels down and 30 left, the button, placed from the bottom right, follows.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int x = params.x, y = params.y;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 150, 0));
        // The move goes from (100,100) to (70,150). With params.x at 20 before, it must read 50:
        // the finger went 30 left, and an x counted from the right edge grows. With params.y at
        // 40, it must read -10, since y counted from the bottom shrinks by the 50 moved down.
        assertEquals(x + 30, params.x);
        assertEquals(y - 50, params.y);

        // A one-slot array lets onLoaded reach the ad that videoObtain returns, so the ad is shown
        // as soon as it has loaded.
        MGVideoAd[] ad = new MGVideoAd[1];
        ad[0] = MGAds.creator().videoObtain(activity, "video-Toutiao", new MGVideoAd.VideoCallback() {
            public void onPlay() { }
            public void onClick() { }
            public void onClose() { }
            public void onReward(boolean isReward) { }
            public void onLoaded() { ad[0].show(); }
            public void onLoadedFailed(int code, String message) { }
            public void onPlayFailed(int code, String message) { }
        });
        ad[0].load();
        // The looper run lets the load, the show started from onLoaded and the steps after it
        // happen before the button is clicked, so the call page later holds the cache, show and
        // close steps.
        StandInApp.runLooper();

        button.performClick();
        StandInApp.runLooper();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The checker's info window is taken as the last view added to the window manager, which
        // is the one the button click brought up.
        View info = views.get(views.size() - 1);
        String page = AppStart.text(info);
        // The spacing must match exactly: two spaces after "appkey" and one after "ConfigID", each
        // before its colon.
        assertTrue(page, page.contains("appkey  : YOUR_VALRETIX_APP_KEY\nConfigID : stub-config-1"));
        // Toutiao's check ran through its IChecker: the stand-in has the classes, the manifest lacks its components.
        assertTrue(page, page.contains("Toutiao\nManifest缺失：com.bytedance.sdk.openadsdk.TTFileProvider"));
        // Each page switch goes through the same info view, and its text is read again afterwards.
        click(info, "配置信息");
        page = AppStart.text(info);
        assertTrue(page, page.contains("视频配置如下：") && page.contains("媒体video-Toutiao\n"));
        click(info, "调用详情");
        page = AppStart.text(info);
        assertTrue(page, page.contains("激励视频媒体 : 媒体发出请求"));
        assertTrue(page, page.contains("激励视频媒体 : Toutiao缓存完毕，广告位: "));
        assertTrue(page, page.contains("激励视频媒体 : Toutiao展示，广告位: "));
        assertTrue(page, page.contains("激励视频媒体 : Toutiao关闭，广告位: "));
    }

    /**
     * Clicks whatever view AppStart.find returns for the label under root.
     */
    private static void click(View root, String label) {
        AppStart.find(root, label).performClick();
    }
}
