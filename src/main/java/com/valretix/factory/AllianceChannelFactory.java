/*
 * Registers one adapter class name under the "Video" ad type when the class loads. injectTo copies
 * that key and class name into a map the caller supplies, and getCheckerClassName returns a
 * constant class name string.
 */
package com.valretix.factory;

import com.valretix.plugins.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllianceChannelFactory {

    private static final Map sPlatform;

    static {
        sPlatform = new HashMap();

        List<ChannelInfo> videoChannels = new ArrayList<>();
        videoChannels.add(new ChannelInfo("Alliance", "com.valretix.room.alliance.platform.video.AAV"));
        sPlatform.put("Video", videoChannels);

    }

    static public void injectTo(String adType, Map logics) {

        if(logics == null){
            return;
        }

        List<ChannelInfo> channels = (ArrayList<ChannelInfo>) sPlatform.get(adType);
        // Any ad type other than exactly "Video", including null, finds no list here and leaves
        // the map untouched.
        if(channels == null){
            return;
        }

        for(ChannelInfo channel : channels) {
            logics.put(channel.getKey(), channel.getQualifiedClassName());
        }
    }


    static public String getCheckerClassName(){
        return "com.valretix.room.alliance.check.AllianceChecker";
    }

}
