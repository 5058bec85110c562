/*
 * Answers the IChecker queries for the SDK under com.kwad.sdk.api. It lists the manifest component
 * names, the resource names grouped by resource type and the SDK classes expected on the
 * classpath. Each method builds its answer from constants on every call. Support types, assets and
 * meta-data are answered with null rather than an empty collection.
 */
package com.valretix.room.kuaishou.check;

import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiShouCheck implements IChecker {

    @Override
    public String getName() {
        return "Kuaishou";
    }

    @Override
    public Collection<String> getManifestDeclare() {
        // Activity, service and provider class names from the SDK's proxy package, with nested
        // classes written using $ as in binary class names. Arrays.asList returns a fixed-size
        // list, so callers cannot add or remove entries.
        return Arrays.asList(new String[]{"com.kwad.sdk.api.proxy.app.AdWebViewActivity",
                "com.kwad.sdk.api.proxy.app.KsFullScreenVideoActivity",
                "com.kwad.sdk.api.proxy.app.KsFullScreenLandScapeVideoActivity",
                "com.kwad.sdk.api.proxy.app.KsRewardVideoActivity",
                "com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity",
                "com.kwad.sdk.api.proxy.app.FeedDownloadActivity",
                "com.kwad.sdk.api.proxy.app.BaseFragmentActivity$DeveloperConfigActivity",
                "com.kwad.sdk.api.proxy.app.DownloadService",
                "com.kwad.sdk.api.proxy.app.FileDownloadService$SeparateProcessService",
                "com.kwad.sdk.api.proxy.app.AdSdkFileProvider"});
    }

    @Override
    public Collection<String> getSupportType() {
        // Because the result is null, a caller that iterates it without a null check gets a
        // NullPointerException; getAssets and getMetaData behave the same way.
        return null;
    }

    @Override
    public Map<String, List<String>> getResource() {
        // A new HashMap is built per call, keyed by the resource type folder names drawable,
        // layout and xml, each mapping to the resource names expected in that folder.
        Map<String, List<String>> resourcesMap = new HashMap<>();
        List<String> drawableList = new ArrayList<>();
        drawableList.add("ksad_notification_progress");
        drawableList.add("ksad_video_actionbar_app_progress");
        drawableList.add("ksad_feed_download_progress");
        drawableList.add("ksad_draw_download_progress");
        drawableList.add("ksad_video_install_bg");

        List<String> layoutList = new ArrayList<>();
        layoutList.add("ksad_feed_video_palyer_controller");
        layoutList.add("ksad_draw_video_tailframe");
        layoutList.add("ksad_activity_reward_video");
        layoutList.add("ksad_activity_fullscreen_video");

        List<String> xmlList = new ArrayList<>();
        xmlList.add("ksad_file_paths");
        // Lists are filled before being put into the map, and each call returns a map whose lists
        // the caller may modify without touching the next call's result.
        resourcesMap.put("drawable", drawableList);
        resourcesMap.put("layout", layoutList);
        resourcesMap.put("xml", xmlList);
        return resourcesMap;
    }

    @Override
    public Collection<String> getAssets() {
        return null;
    }

    @Override
    public Collection<String> getClassName() {
        // Fully qualified names of SDK classes, returned as a fixed-size list from Arrays.asList.
        return Arrays.asList(new String[]{"com.kwad.sdk.api.KsAdSDK", "com.kwad.sdk.api.KsLoadManager",
                "com.kwad.sdk.api.KsFullScreenVideoAd", "com.kwad.sdk.api.KsScene", "com.kwad.sdk.api.KsFeedAd",
                "com.kwad.sdk.api.KsFullScreenVideoAd"});
    }

    @Override
    public Collection<String> getMetaData() {
        return null;
    }

}
