/*
 * Builds a table once, when the class loads, mapping each ad type to an ordered list of adapter
 * keys and class names, and injectTo copies one ad type's list into a caller's map. Six ad types
 * are registered, several with more than one key, so a single call can add up to three entries.
 * getCheckerClassName returns a constant class name string.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("GDT_V2", "com.valretix.room.gdt.platform.video.GDTExpressVideo"));
            videoChannels.add(new ChannelInfo("GDT", "com.valretix.room.gdt.platform.video.GDTVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> bannerChannels = new ArrayList<>();
            bannerChannels.add(new ChannelInfo("GDT_V2", "com.valretix.room.gdt.platform.banner.GDT2Banner"));
            // GDT_V2 and GDT_New are separate keys that name the same class, so injecting Banner
            // adds two entries with equal values.
            bannerChannels.add(new ChannelInfo("GDT_New", "com.valretix.room.gdt.platform.banner.GDT2Banner"));
            sPlatform.put("Banner", bannerChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("GDT", "com.valretix.room.gdt.platform.splash.GDTSplash"));
            sPlatform.put("Splash", splashChannels);

            List<ChannelInfo> nativeChannels = new ArrayList<>();
            nativeChannels.add(new ChannelInfo("GDT", "com.valretix.room.gdt.platform.nativead.FixedGDTNativeAd"));
            nativeChannels.add(new ChannelInfo("GDT_V2", "com.valretix.room.gdt.platform.nativead.FixedGDTNativeAdV2"));
            sPlatform.put("NativeV2", nativeChannels);

            List<ChannelInfo> interstitialChannels = new ArrayList<>();
            interstitialChannels.add(new ChannelInfo("GDT_V2", "com.valretix.room.gdt.platform.interstitial.GDT2Interstitial"));
            // As with Banner, two keys share GDT2Interstitial, while GDT_CY names a different
            // class.
            interstitialChannels.add(new ChannelInfo("GDT", "com.valretix.room.gdt.platform.interstitial.GDT2Interstitial"));
            interstitialChannels.add(new ChannelInfo("GDT_CY", "com.valretix.room.gdt.platform.interstitial.GDT_CYInterstitial"));
            sPlatform.put("Interstitial", interstitialChannels);

            List<ChannelInfo> templateChannels = new ArrayList<>();
            templateChannels.add(new ChannelInfo("GDT_V3", "com.valretix.room.gdt.platform.nativead.ExpressGDTNativeAdV3"));
            templateChannels.add(new ChannelInfo("GDT_V2", "com.valretix.room.gdt.platform.nativead.ExpressGDTNativeAdV2"));
            templateChannels.add(new ChannelInfo("GDT", "com.valretix.room.gdt.platform.nativead.ExpressGDTNativeAd"));
            sPlatform.put("Template", templateChannels);

    }

    static public void injectTo(String adType, Map logics) {

        if(logics == null){
            return;
        }

        // For example, injectTo("Template", map) finds three pairs and adds GDT_V3, GDT_V2 and
        // GDT, each mapped to its own ExpressGDTNativeAd class. An unknown or null ad type returns
        // here with the map unchanged.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            // The keys within each list differ, so list order does not change the result, but put
            // overwrites whatever the map already holds under a key.
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.gdt.check.GDTChecker";
    }

}
