/*
 * Holds a table, built once when the class loads, that maps each ad type to Sigmob adapter keys
 * and class names. It covers only Video, Splash and Interstitial, and injectTo copies one type's
 * entries into a caller's map.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigmobChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("Sigmob", "com.valretix.room.sigmob.platform.video.SigMobVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("Sigmob", "com.valretix.room.sigmob.platform.splash.SigMobSplash"));
            sPlatform.put("Splash", splashChannels);

            List<ChannelInfo> interstitialChannels = new ArrayList<>();
            interstitialChannels.add(new ChannelInfo("Sigmob_V2", "com.valretix.room.sigmob.platform.interstitial.SigmobInterstitialV2"));
            // Sigmob_V2 and Sigmob map to different classes, so injecting Interstitial adds two
            // entries.
            interstitialChannels.add(new ChannelInfo("Sigmob", "com.valretix.room.sigmob.platform.interstitial.SigmobInterstitial"));
            sPlatform.put("Interstitial", interstitialChannels);

    }

    static public void injectTo(String adType, Map logics) {

        if(logics == null){
            return;
        }

        // Banner, Feed, NativeV2, Template or a null ad type finds no list, so the method returns
        // without touching the map.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            // A key already in the map is overwritten by the class name from this list.
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.sigmob.check.SigmobChecker";
    }

}
