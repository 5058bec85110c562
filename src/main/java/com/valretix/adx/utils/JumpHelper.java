/*
 * Turns a click on the ad chosen by findAdData into a ClickJumper jump, and opens an in-app
 * browser when ClickJumper takes the internal browser route. jump copies the plan's basic info
 * into an ApkDownloadInfo and wraps the ad in a JumpPlan tagged with the block's ad type. Of the
 * jump callbacks, only onJumpInternalWebBrowser acts. openBrowser puts a BrowserViewProxy over the
 * activity's decor view and, on back, removes it and calls onBrowserClose.
 */
package com.valretix.adx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valretix.adx.config.ADXConfigManager;
import com.valretix.commom.parse.AdData;
import com.valretix.room.valretix.adx.base.AdxPlan;
import com.valretix.room.valretix.download.ApkDownloadInfo;
import com.valretix.room.valretix.platform.video.BrowserViewProxy;
import com.valretix.room.valretix.utils.ClickJumper;

import java.util.List;

/**
 * Follows a click on an ADX ad through ClickJumper (deep link, APK download, market, system
 * browser). For the internal browser (jump type 3) it opens a BrowserViewProxy over the activity,
 * and calls onBrowserClose when the user leaves it.
 */
public class JumpHelper {
    private static final JumpHelper sInstance = new JumpHelper();

    public static JumpHelper getInstance() {
        return sInstance;
    }

    public void jump(final Context context, AdData adData, String blockId, final JumpListener listener) {
        final AdData.AdInfo info = adData == null ? null : adData.findAdData();
        // With no ad there is no jump, and the listener is never called.
        if (info == null) {
            return;
        }
        final AdData.BasicInfo basic = info.getBasicInfo();
        ApkDownloadInfo apkInfo = new ApkDownloadInfo();
        apkInfo.url = basic.getTargetUrl();
        apkInfo.packageName = basic.getPackageName();
        apkInfo.jumpType = basic.getJumpType();
        apkInfo.title = basic.getAdName();
        apkInfo.deepLink = basic.getDeepLink();
        apkInfo.md5 = basic.getFileSum();
        // getAdType gives -1 for a block with no fetched config.
        ClickJumper.jump(context, new JumpPlan(info, ADXConfigManager.getInstance().getAdType(blockId)), apkInfo,
                new ClickJumper.JumpCallback() {
                    @Override
                    public void onJumpDeepLink() {
                    }

                    @Override
                    public void onJumpSystemWebBrowser() {
                    }

                    @Override
                    public void onJumpInternalWebBrowser() {
                        // Opens the target URL from the same basic info that was passed to
                        // ClickJumper.
                        openBrowser(context, basic.getTargetUrl(), listener);
                    }

                    @Override
                    public void onJumpToGooglePlay() {
                    }

                    @Override
                    public void onInvokeDownloadApk() {
                    }

                    @Override
                    public void onJumpDialogOpen() {
                    }

                    @Override
                    public void onJUmpDialogClose() {
                    }
                });
    }

    private void openBrowser(Context context, String url, final JumpListener listener) {
        // The decor view can only be reached through an Activity. For any other context nothing
        // opens, and onBrowserClose never comes.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        // The child count before the proxy is built is the position the next appended child takes.
        // onBack removes whatever child sits at that position.
        final int index = parent.getChildCount();
        BrowserViewProxy browser = new BrowserViewProxy(activity, parent, url, new BrowserViewProxy.BrowserViewCallback() {
            @Override
            public void onBack() {
                parent.removeViewAt(index);
                if (listener != null) {
                    // The listener is optional, and the view is removed either way.
                    listener.onBrowserClose();
                }
            }
        });
        browser.load(url);
        browser.show();
    }

    /**
     * An AdxPlan made from a DSP ad, so ClickJumper and ADXReporter can use it.
     */
    private static class JumpPlan extends AdxPlan {
        /**
         * Passes the ad to AdxPlan and stores the block's ad type in the inherited adType field.
         */
        JumpPlan(AdData.AdInfo info, int type) {
            super(info);
            adType = type;
        }

        @Override
        public List<String> getEssentialResUrl() {
            // A jump downloads nothing, so there are no resource lists and no save folder.
            return null;
        }

        @Override
        public List<String> getAdditionalResUrl() {
            return null;
        }

        @Override
        public String getSaveDirPath() {
            return "";
        }

        @Override
        protected int adType() {
            return 0;
        }
    }
}
