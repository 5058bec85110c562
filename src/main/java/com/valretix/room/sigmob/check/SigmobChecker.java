/*
 * Describes the Sigmob ad integration to the IChecker contract as fixed data: the ad kinds it
 * serves, its class names and manifest entries, and one xml resource name, with assets and
 * metadata left as null.
 */
package com.valretix.room.sigmob.check;

import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigmobChecker implements IChecker {

    @Override
    public Collection<String> getSupportType() {
        return Arrays.asList("Splash", "Video", "Interstitial");
    }

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList("com.sigmob.sdk.SigmobFileProvider",
                "com.sigmob.windad.WindAds",
                "com.sigmob.windad.Splash.WindSplashAD",
                "com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
    }

    @Override
    public Collection<String> getManifestDeclare() {
        return Arrays.asList("com.sigmob.sdk.SigmobFileProvider",
                "com.sigmob.sdk.base.common.AdActivity");
    }

    @Override
    public Map<String, List<String>> getResource() {
        // A fresh map with a single "xml" key is built on each call, so a caller may change it
        // without affecting later calls.
        Map<String, List<String>> result = new HashMap<>();
        List<String> xmlList = new ArrayList<>();
        xmlList.add("sigmob_provider_paths");
        result.put("xml", xmlList);
        return result;
    }

    @Override
    public Collection<String> getAssets() {
        // Returns null rather than an empty collection, so callers must check for null here and in
        // getMetaData.
        return null;
    }

    @Override
    public Collection<String> getMetaData() {
        return null;
    }

    @Override
    public String getName() {
        return "Sigmob";
    }
}
