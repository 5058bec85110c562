/*
 * Builds the widest table among these factories once, when the class loads: seven ad types mapped
 * to lists of Toutiao adapter keys and class names. injectTo copies the list for one ad type into
 * a caller's map, overwriting entries under equal keys, and getCheckerClassName returns a constant
 * class name string. After class initialization the table is only read.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToutiaoChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

        // Video and Banner each pair a Toutiao_V2 key with a Toutiao key, giving two entries per
        // injection.
        List<ChannelInfo> videoChannels = new ArrayList<>();
        videoChannels.add(new ChannelInfo("Toutiao_V2", "com.valretix.room.toutiao.platform.video.ToutiaoVideoV2"));
        videoChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.video.ToutiaoVideo"));
        sPlatform.put("Video", videoChannels);

        List<ChannelInfo> bannerChannels = new ArrayList<>();
        bannerChannels.add(new ChannelInfo("Toutiao_V2", "com.valretix.room.toutiao.platform.banner.Toutiao2Banner"));
        bannerChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.banner.ToutiaoBanner"));
        sPlatform.put("Banner", bannerChannels);

        List<ChannelInfo> splashChannels = new ArrayList<>();
        splashChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.splash.ToutiaoSplash"));
        sPlatform.put("Splash", splashChannels);

        List<ChannelInfo> nativeChannels = new ArrayList<>();
        nativeChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.nativead.FixedToutiaoNativeAd"));
        sPlatform.put("NativeV2", nativeChannels);

        // Interstitial carries eight distinct keys, each naming its own class, so one injection
        // adds eight entries. Underscore and hyphen forms such as Toutiao_CY_V2 and Toutiao-CY_V2
        // are separate keys.
        List<ChannelInfo> interstitialChannels = new ArrayList<>();
        interstitialChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.interstitial.ToutiaoInterstitial"));
        interstitialChannels.add(new ChannelInfo("Toutiao_CY_V2", "com.valretix.room.toutiao.platform.interstitial.Toutiao_CY_V2Interstitial"));
        interstitialChannels.add(new ChannelInfo("Toutiao-CY", "com.valretix.room.toutiao.platform.interstitial.ToutiaoVideoInterstitial"));
        interstitialChannels.add(new ChannelInfo("Toutiao_CY_V3", "com.valretix.room.toutiao.platform.interstitial.Toutiao_CYInterstitialV3"));
        interstitialChannels.add(new ChannelInfo("Toutiao-CY_V2", "com.valretix.room.toutiao.platform.interstitial.ToutiaoVideoV2Interstitial"));
        interstitialChannels.add(new ChannelInfo("Toutiao_V2", "com.valretix.room.toutiao.platform.interstitial.Toutiao2Interstitial"));
        interstitialChannels.add(new ChannelInfo("Toutiao_V3", "com.valretix.room.toutiao.platform.interstitial.ToutiaoInterstitial3"));
        interstitialChannels.add(new ChannelInfo("Toutiao_CY", "com.valretix.room.toutiao.platform.interstitial.Toutiao_CYInterstitial"));
        sPlatform.put("Interstitial", interstitialChannels);


        // Template and Feed share the keys Toutiao and Toutiao_V2, so when both types are injected
        // into one map, the second call's class names replace the first's under those keys.
        List<ChannelInfo> templateChannels = new ArrayList<>();
        templateChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.nativead.ExpressTTNativeAd"));
        templateChannels.add(new ChannelInfo("Toutiao_V2", "com.valretix.room.toutiao.platform.nativead.TTDrawExpress"));
        sPlatform.put("Template", templateChannels);


        List<ChannelInfo> feedChannels = new ArrayList<>();
        feedChannels.add(new ChannelInfo("Toutiao_V2", "com.valretix.room.toutiao.platform.feed.TTDrawFeed"));
        feedChannels.add(new ChannelInfo("Toutiao_V3", "com.valretix.room.toutiao.platform.feed.TTExpressDrawFeed"));
        feedChannels.add(new ChannelInfo("Toutiao", "com.valretix.room.toutiao.platform.feed.TTFeedAdAdapter"));
        sPlatform.put("Feed", feedChannels);

    }

    static public void injectTo(String adType, Map logics) {

        // A null map makes the call a silent no-op.
        if (logics == null) {
            return;
        }

        // For example, injectTo("Feed", map) fetches three pairs and puts Toutiao_V2, Toutiao_V3
        // and Toutiao. A type not in the table returns here with the map unchanged.
        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if (channels == null) {
            return;
        }

        for (ChannelInfo channel : channels) {
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName() {
        return "com.valretix.room.toutiao.check.ToutiaoChecker";
    }

}
