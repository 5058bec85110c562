/*
 * Lists what the Baidu checker expects a build to contain: four support types, four SDK class
 * names, three manifest component names, one asset jar and one xml resource, with metadata as the
 * only lookup that returns null.
 */
package com.valretix.room.baidu.check;

import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduChecker implements IChecker {
    @Override
    public Collection<String> getSupportType() {
        return Arrays.asList("Splash", "Interstitial",
                "Video", "Banner");
    }

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList(
                "com.baidu.mobads.AdView",
                "com.baidu.mobads.InterstitialAd",
                "com.baidu.mobads.SplashAd",
                "com.baidu.mobads.rewardvideo.RewardVideoAd"
        );
    }

    @Override
    public Collection<String> getManifestDeclare() {
        return Arrays.asList(
                "com.baidu.mobads.openad.BdFileProvider",
                "com.baidu.mobads.AppActivity",
                "com.baidu.mobads.production.rewardvideo.MobRewardVideoActivity"
        );
    }

    @Override
    public Collection<String> getAssets() {
        return Arrays.asList("bdxadsdk.jar");
    }

    /**
     * Builds a fresh map on each call, keyed by resource type; the single key "xml" maps to a
     * one-element list, and since both are new mutable objects a caller can change them without
     * affecting later calls.
     */
    @Override
    public Map<String, List<String>> getResource() {
        Map<String, List<String>> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add("bd_provider_paths");
        map.put("xml", list);
        return map;
    }

    @Override
    public Collection<String> getMetaData() {
        return null;
    }

    @Override
    public String getName() {
        return "Baidu";
    }
}
