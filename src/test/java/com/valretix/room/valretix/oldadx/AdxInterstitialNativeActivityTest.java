/*
 * Writes an empty index.html into a template directory in the host's files and gives that path in
 * a NativeCustomBean to AdxInterstitialNativeManager.showFragment. The third argument is null. The
 * page activity is built from the intent the manager starts, and a tap on its content view's first
 * child must close it with only a close event for the block.
 */
package com.valretix.room.valretix.oldadx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.InterstitialAdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The exchange's template interstitial page as its manager starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdxInterstitialNativeActivityTest {

    @Test
    public void pageAskedForAFragmentItDoesNotGetOpensItsTemplateAndATapOutsideClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File html = new File(host.getFilesDir(), "template");
        html.mkdirs();
        Files.write(new File(html, "index.html").toPath(), "<html></html>".getBytes());
        List<String> events = new ArrayList<>();
        // The null third argument is the fragment the page does not get, so the page falls back to
        // the template path held in the bean.
        AdxInterstitialNativeManager.getInstance().showFragment(host, new NativeCustomBean("block", null, html.getPath(), "", "", ""), null,
                new InterstitialAdEventListener() {
                    public void onAdShow(String blockId, String platform) { events.add("show"); }
                    public void onAdClick(String blockId) { events.add("click"); }
                    public void onAdFailed(String blockId, ValretixAdsError error, String msg) { events.add("failed " + msg); }
                    public void onAdClose(String blockId) { events.add("close " + blockId); }
                    public void onCacheReady(String blockId) { }
                });
        Activity page = Robolectric.buildActivity(AdxInterstitialNativeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Only the close, carrying the bean's block id, is recorded by then; no show or failure
        // comes before it.
        assertEquals("[close block]", events.toString());
        assertTrue(page.isFinishing());
    }
}
