/*
 * Maps six ad types to Valretix adapter class names once, when the class loads, and injectTo
 * copies the entry for one ad type into a caller's map. Because every type uses the same key,
 * injecting several types into one map leaves only the last type's class name under that key.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every ad type registers a single "Valretix" key, so each injection adds exactly one entry.
 */
public class ValretixChannelFactory {

    /**
     * The table is keyed by ad type. Feed is not registered, so injectTo ignores it along with any
     * unknown type.
     */
    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.video.ValretixVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> bannerChannels = new ArrayList<>();
            bannerChannels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.banner.AdxBannerAd"));
            sPlatform.put("Banner", bannerChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.splash.ValretixSplash"));
            sPlatform.put("Splash", splashChannels);

            List<ChannelInfo> interstitialChannels = new ArrayList<>();
            interstitialChannels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.interstitial.ValretixInterstitial"));
            sPlatform.put("Interstitial", interstitialChannels);


            List<ChannelInfo> nativeV2Channels = new ArrayList<>();
            nativeV2Channels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.natived.MGFixedNativeAd"));
            sPlatform.put("NativeV2", nativeV2Channels);


            List<ChannelInfo> templateChannels = new ArrayList<>();
            templateChannels.add(new ChannelInfo("Valretix", "com.valretix.room.valretix.platform.express.MGExpressNativeAd"));
            sPlatform.put("Template", templateChannels);

    }

    static public void injectTo(String adType, Map logics) {

        // A null map is ignored without error.
        if(logics == null){
            return;
        }

        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            // For example, calling injectTo("Splash", map) and then injectTo("Banner", map) leaves
            // Valretix mapped to AdxBannerAd.
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    /**
     * Returns an empty string rather than a qualified class name, unlike the other factories.
     */
    static public String getCheckerClassName(){
        return "";
    }

}
