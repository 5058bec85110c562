/*
 * Keeps a table, filled once when the class loads, that maps each ad type to the Kuaishou adapter
 * keys and class names for it. injectTo copies one ad type's entries into the caller's map, and
 * getCheckerClassName returns a constant class name string. Five ad types are registered; Banner
 * and Feed are absent, so requesting them adds nothing.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaishouChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("Kuaishou_V2", "com.valretix.room.kuaishou.platform.video.KuaiShouVideoV2"));
            videoChannels.add(new ChannelInfo("Kuaishou", "com.valretix.room.kuaishou.platform.video.KuaiShouVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("Kuaishou", "com.valretix.room.kuaishou.platform.splash.KuaiShouSplash"));
            sPlatform.put("Splash", splashChannels);

            List<ChannelInfo> interstitialChannels = new ArrayList<>();
            interstitialChannels.add(new ChannelInfo("Kuaishou", "com.valretix.room.kuaishou.platform.interstitial.KuaiShouIntestitial"));
            // Keys are matched as exact strings, so Kuaishou, Kuaishou_CY and Kuaishou_CY_V2 each
            // become a separate map entry, giving three entries for Interstitial.
            interstitialChannels.add(new ChannelInfo("Kuaishou_CY_V2", "com.valretix.room.kuaishou.platform.interstitial.KuaiShou_CYInterstitialV2"));
            interstitialChannels.add(new ChannelInfo("Kuaishou_CY", "com.valretix.room.kuaishou.platform.interstitial.KuaiShou_CYInterstitial"));
            sPlatform.put("Interstitial", interstitialChannels);


            List<ChannelInfo> nativeV2Channels = new ArrayList<>();
            nativeV2Channels.add(new ChannelInfo("Kuaishou", "com.valretix.room.kuaishou.platform.natived.KuaiShouNative"));
            sPlatform.put("NativeV2", nativeV2Channels);


            List<ChannelInfo> templateChannels = new ArrayList<>();
            templateChannels.add(new ChannelInfo("Kuaishou", "com.valretix.room.kuaishou.platform.express.KuaiShouTemplateAd"));
            sPlatform.put("Template", templateChannels);

    }

    static public void injectTo(String adType, Map logics) {

        // A null map is ignored silently rather than raising an error.
        if(logics == null){
            return;
        }

        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        // Each key is put with its class name string, and an existing entry under the same key in
        // the map is replaced.
        for(ChannelInfo channel : channels) {
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.kuaishou.check.KuaiShouCheck";
    }

}
