/*
 * Supplies the video ad type code 1 to the shared AdxConfig logic, for the media passed to the
 * constructor.
 */
package com.valretix.room.valretix.adx.config;

import com.valretix.room.valretix.adx.base.AdxConfig;
import com.valretix.room.valretix.adx.base.AdxMedia;

/**
 * 视频广告配置。
 */
public class AdxVideoConfig extends AdxConfig{

    public AdxVideoConfig(AdxMedia media){
        super(media);
    }

    @Override
    protected int getAdType() {
        return 1;
    }
}
