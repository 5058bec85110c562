/*
 * Fills a table once, when the class loads, mapping each ad type to the Baidu adapter keys and
 * class names for it, and injectTo copies one ad type's entries into a caller's map. Four ad types
 * are registered: Video, Banner, Splash and Feed, and any other ad type adds nothing.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

            List<ChannelInfo> videoChannels = new ArrayList<>();
            videoChannels.add(new ChannelInfo("Baidu", "com.valretix.room.baidu.platform.video.BaiduVideo"));
            sPlatform.put("Video", videoChannels);

            List<ChannelInfo> bannerChannels = new ArrayList<>();
            bannerChannels.add(new ChannelInfo("Baidu", "com.valretix.room.baidu.platform.banner.BaiduBanner"));
            sPlatform.put("Banner", bannerChannels);

            List<ChannelInfo> splashChannels = new ArrayList<>();
            splashChannels.add(new ChannelInfo("Baidu", "com.valretix.room.baidu.platform.splash.BaiduSplash"));
            sPlatform.put("Splash", splashChannels);

            // Feed is the only ad type here whose key is "Baidu_V2" rather than "Baidu", so
            // injecting Feed and Video into one map yields two distinct entries.
            List<ChannelInfo> feedChannels = new ArrayList<>();
            feedChannels.add(new ChannelInfo("Baidu_V2", "com.valretix.room.baidu.platform.feed.BaiduVideoFeed"));
            sPlatform.put("Feed", feedChannels);

    }

    static public void injectTo(String adType, Map logics) {

        if(logics == null){
            return;
        }

        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            // put replaces any entry the map already holds under the same key, so a caller's
            // earlier value for "Baidu" is lost.
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.baidu.check.BaiduChecker";
    }

}
