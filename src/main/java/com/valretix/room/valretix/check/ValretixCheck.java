/*
 * Tells an integration checker what the ADX exchange requires: its supported format names, three
 * component classes, the same three as manifest declarations, and five asset files. Resources and
 * meta data return null rather than empty collections, so a caller must test for null.
 */
package com.valretix.room.valretix.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Lists what the app must contain for the own exchange (ADX): its activities, service and assets.
 */
public class ValretixCheck implements IChecker {

    @Override
    public Collection<String> getSupportType() {
        // Arrays.asList gives fixed-size lists, so callers can't add to them.
        return Arrays.asList("Video", "Banner", "Splash", "Interstitial", "NativeV2", "Template");
    }

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList("com.valretix.room.valretix.platform.video.AdxVideoActivity",
                "com.valretix.room.valretix.oldadx.AdxInterstitialActivity",
                "com.valretix.room.valretix.download.APKDownloadService");
    }

    @Override
    public Collection<String> getManifestDeclare() {
        return Arrays.asList("com.valretix.room.valretix.platform.video.AdxVideoActivity",
                "com.valretix.room.valretix.oldadx.AdxInterstitialActivity",
                "com.valretix.room.valretix.download.APKDownloadService");
    }

    @Override
    public Map<String, List<String>> getResource() {
        return null;
    }

    @Override
    public Collection<String> getAssets() {
        // These are bare file names in the app's assets folder; AdxInterstitialActivity opens
        // adx_close.png this way for its close button.
        return Arrays.asList("adx_ad_logo.png", "adx_close.png", "adx_mute_on.png",
                "adx_mute_off.png", "adx_download_button.png");
    }

    @Override
    public Collection<String> getMetaData() {
        return null;
    }

    @Override
    public String getName() {
        return "Valretix";
    }
}
