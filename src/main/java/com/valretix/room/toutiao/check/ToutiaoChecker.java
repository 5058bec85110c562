/*
 * Declares the Toutiao ad SDK's footprint to an IChecker: the ad formats it serves, the SDK
 * classes and manifest components an app needs, the resource names grouped by resource type, and
 * the name "Toutiao". Every method returns a fixed value built on each call, and none of them
 * reads state.
 */
package com.valretix.room.toutiao.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToutiaoChecker implements IChecker {
    @Override
    public Collection<String> getSupportType() {
        // Ad format names that this integration answers for; a format outside this list is not
        // claimed.
        return Arrays.asList("Interstitial", "Splash", "Video", "Native", "Banner", "Feed", "NativeV2", "Template");
    }

    @Override
    public Collection<String> getClassName() {
        // Fully qualified SDK class names; these name classes from the SDK jar, not components of
        // this project.
        return Arrays.asList(
                "com.bytedance.sdk.openadsdk.TTAdManager",
                "com.bytedance.sdk.openadsdk.TTNativeExpressAd"
        );
    }

    @Override
    public Collection<String> getManifestDeclare() {
        // Component class names that the host app's manifest must declare, drawn from the SDK
        // package and from the downloader packages it bundles.
        return Arrays.asList(
                "com.bytedance.sdk.openadsdk.TTFileProvider",
                "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                "com.bytedance.sdk.openadsdk.activity.base.TTWebPageActivity",
                "com.bytedance.sdk.openadsdk.activity.base.TTPlayableWebPageActivity",
                "com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity",
                "com.bytedance.sdk.openadsdk.activity.base.TTFullScreenVideoActivity",
                "com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity",
                "com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService",
                "com.ss.android.socialbase.downloader.notification.DownloadNotificationService",
                "com.ss.android.socialbase.downloader.downloader.DownloadService",
                "com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService",
                "com.ss.android.socialbase.downloader.impls.DownloadHandleService",
                "com.ss.android.socialbase.appdownloader.DownloadHandlerService",
                "com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity",
                "com.ss.android.downloadlib.activity.TTDelegateActivity",
                "com.ss.android.downloadlib.core.download.DownloadReceiver"
        );
    }

    @Override
    public Collection<String> getAssets() {
        // Returns null rather than an empty collection, so any caller that iterates the result
        // must check for null first.
        return null;
    }

    @Override
    public Collection<String> getMetaData() {
        return null;
    }

    @Override
    public Map<String, List<String>> getResource() {
        // Keys are resource type folders ("drawable", "layout", "xml", "string"), and each maps to
        // the resource names expected under that type.
        Map<String, List<String>> map = new HashMap<>();
        List<String> drawable = Arrays.asList(
                "tt_dislike_top_seletor",
                "tt_detail_video_btn_bg",
                "tt_video_traffic_continue_play_bg"
        );
        List<String> layout = Arrays.asList(
                "tt_activity_rewardvideo",
                "tt_video_traffic_tips_layout"
        );
        List<String> xml = Arrays.asList(
                "tt_provider_paths"
        );
        // The "string" key is still put in the map, but with an empty fixed-size list, so a lookup
        // finds the key and no names.
        List<String> string = Arrays.asList();
        map.put("drawable", drawable);
        map.put("layout", layout);
        map.put("xml", xml);
        map.put("string", string);
        return map;
    }

    @Override
    public String getName() {
        return "Toutiao";
    }
}
