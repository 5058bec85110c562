/*
 * Gets the base factory's instance for type 1 cast to this class, reports its kind as "Video", and
 * adds nothing in fillSpecialPlatform.
 */
package com.valretix.core.factory;

import com.valretix.platform.video.BaseVideoPlatform;

import java.util.HashMap;

public class VideoFactory extends BasePlatformFactory<BaseVideoPlatform> {

    public static VideoFactory getInstance() {
        return (VideoFactory) getInstance(1);
    }

    @Override
    public String televisionType() {
        return "Video";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
