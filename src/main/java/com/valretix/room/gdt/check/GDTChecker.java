/*
 * Describes the GDT SDK integration to the framework's checker: each getter returns a newly built
 * collection of supported ad types, SDK class names, manifest components or resources, and getName
 * returns "GDT".
 */
package com.valretix.room.gdt.check;

import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通接入信息校验实现
 *
 */
public class GDTChecker implements IChecker {
    @Override
    public Collection<String> getSupportType() {
        return Arrays.asList(
                "Video",
                "Splash",
                "Native",
                "Interstitial",
                "NativeV2",
                "Template",
                "Banner");
    }

    @Override
    public Collection<String> getClassName() {
        // Lists five SDK class names against seven supported types; Arrays.asList returns a
        // fixed-size list that rejects add and remove.
        return Arrays.asList(
                "com.qq.e.ads.interstitial2.UnifiedInterstitialAD", 
                "com.qq.e.ads.rewardvideo.RewardVideoAD",
                "com.qq.e.ads.nativ.NativeUnifiedAD",
                "com.qq.e.ads.nativ.NativeExpressAD",
                "com.qq.e.ads.banner2.UnifiedBannerView"
                );
    }

    @Override
    public Collection<String> getManifestDeclare() {
        return Arrays.asList("com.qq.e.ads.ADActivity", 
                "com.qq.e.comm.DownloadService",
                "com.qq.e.ads.PortraitADActivity",
                "com.qq.e.ads.LandscapeADActivity");
    }

    @Override
    public Collection<String> getAssets() {
        // An empty list: no asset files are expected for this SDK.
        return Arrays.asList(new String[0]);
    }

    @Override
    public Map<String, List<String>> getResource() {
        // Built anew on each call as a mutable HashMap from Android resource type to names:
        // "drawable" maps to [gdt_ic_browse] and "xml" maps to [gdt_file_path].
        Map<String, List<String>> map = new HashMap<>();
        List<String> l1 = new ArrayList<>();
        l1.add("gdt_ic_browse");
        List<String> l2 = new ArrayList<>();
        l2.add("gdt_file_path");
        map.put("drawable", l1);
        map.put("xml", l2);
        return map;
    }

    @Override
    public Collection<String> getMetaData() {
        // Returns null rather than an empty collection as getAssets does.
        return null;
    }

    @Override
    public String getName() {
        return "GDT";
    }
}
