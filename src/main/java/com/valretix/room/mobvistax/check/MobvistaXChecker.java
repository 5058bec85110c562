/*
 * Declares what the Mobvista integration needs: five supported ad types, nine SDK class names,
 * nine manifest component names and resource names grouped by resource type, all reported under
 * the name "Mobvista". Each list is rebuilt on every call. Assets and meta-data have no entries.
 */
package com.valretix.room.mobvistax.check;

import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaXChecker implements IChecker {

    @Override
    public Collection<String> getSupportType() {
        return Arrays.asList("Banner","Video","Feed","Template","Interstitial");
    }

    @Override
    public Collection<String> getClassName() {
        return Arrays.asList("com.mintegral.msdk.MIntegralSDK",
                "com.mintegral.msdk.out.MIntegralSDKFactory",
                "com.mintegral.msdk.out.MTGRewardVideoHandler",
                "com.mintegral.msdk.out.RewardVideoListener",
                "com.mintegral.msdk.out.MTGInterstitialHandler",
                "com.mintegral.msdk.out.InterstitialListener",
                "com.mintegral.msdk.out.MTGBannerView",
                "com.mintegral.msdk.out.MtgNativeHandler",
                "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler") ;
    }

    @Override
    public Collection<String> getAssets() {
        // Returns null rather than an empty collection, so any caller must check for null before
        // iterating.
        return null;
    }

    @Override
    public Collection<String> getManifestDeclare() {
        return Arrays.asList("com.mintegral.msdk.base.utils.MTGFileProvider",
                "com.mintegral.msdk.activity.MTGCommonActivity",
                "com.mintegral.msdk.shell.MTGService",
                "com.mintegral.msdk.out.LoadingActivity",
                "com.mintegral.msdk.interactiveads.activity.InteractiveShowActivity",
                "com.mintegral.msdk.interstitial.view.MTGInterstitialActivity",
                "com.mintegral.msdk.reward.player.MTGRewardVideoActivity",
                "com.mintegral.msdk.click.AppReceiver",
                "com.alphab.receiver.AlphabReceiver");

    }

    @Override
    public Map<String, List<String>> getResource() {
        // Keys are Android resource folder names. A fresh map and fresh lists are built on every
        // call, so a caller may change the result without affecting later calls.
        Map<String, List<String>> map = new HashMap<>() ;
        List<String> drawable = new ArrayList<>() ;
        drawable.add("mintegral_native_advanced_close_icon") ;
        drawable.add("mintegral_cm_backward") ;
        drawable.add("mintegral_video_common_full_star") ;
        drawable.add("mintegral_interstitial_over") ;

        List<String> layout = new ArrayList<>() ;
        layout.add("mintegral_reward_endcard_native_land") ;
        layout.add("mintegral_playercommon_player_view") ;
        layout.add("mintegral_reward_activity_video_templete") ;
        layout.add("mintegral_interstitial_activity") ;
        layout.add("loading_alert") ;




        // Although the variable is called raw, its single entry is stored under the "xml" key
        // below.
        List<String> raw = new ArrayList<>() ;
        raw.add("mtg_provider_paths") ;
        map.put("drawable",drawable) ;
        map.put("layout",layout) ;
        map.put("xml",raw) ;
        return map ;


    }

    @Override
    public Collection<String> getMetaData() {
        // Null, like getAssets, so callers must handle a missing collection.
        return null;
    }

    @Override
    public String getName() {
        return "Mobvista";
    }
}
