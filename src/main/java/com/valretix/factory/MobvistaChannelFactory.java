/*
 * Maps each ad type, once when the class loads, to the Mobvista adapter keys and class names
 * registered for it. injectTo copies one ad type's list into a caller's map, and
 * getCheckerClassName returns a constant class name string. Six ad types are present: Video,
 * Banner, Splash, Interstitial, Template and Feed.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.video.MintegralXVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> bannerChannels = new ArrayList<>();
            bannerChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.banner.MintegralXBannerAdapter"));
            sPlatform.put("Banner", bannerChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.splash.MTGXSplash"));
            sPlatform.put("Splash", splashChannels);

            List<ChannelInfo> interstitialChannels = new ArrayList<>();
            // Mobvista_CY and Mobvista-CY differ only by an underscore versus a hyphen, yet they
            // are distinct keys naming different classes, so both land in the map alongside
            // Mobvista.
            interstitialChannels.add(new ChannelInfo("Mobvista_CY", "com.valretix.room.mobvistax.platform.interstitial.MintegralX_CYInterstitial"));
            interstitialChannels.add(new ChannelInfo("Mobvista-CY", "com.valretix.room.mobvistax.platform.interstitial.MintegralXVideoInterstitial"));
            interstitialChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.interstitial.MintegralXInterstitial"));
            sPlatform.put("Interstitial", interstitialChannels);


            List<ChannelInfo> templateChannels = new ArrayList<>();
            templateChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.nativead.ExpressMintegralXNativeAdAdapter"));
            sPlatform.put("Template", templateChannels);


            List<ChannelInfo> feedChannels = new ArrayList<>();
            feedChannels.add(new ChannelInfo("Mobvista", "com.valretix.room.mobvistax.platform.feed.MTGXFeedAdAdapter"));
            sPlatform.put("Feed", feedChannels);

    }

    static public void injectTo(String adType, Map logics) {

        if(logics == null){
            return;
        }

        // The cast succeeds because every stored list is an ArrayList. An ad type missing from the
        // table, such as NativeV2, yields null.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            // With Interstitial, three entries are added, and a prior value under any of those
            // keys is overwritten.
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.mobvistax.check.MobvistaXChecker";
    }

}
