/*
 * Gets the base factory's instance for type 4 cast to this class, reports its kind as "Splash",
 * and leaves the platform map unchanged in fillSpecialPlatform.
 */
package com.valretix.core.factory;

import com.valretix.platform.splash.BaseSplashPlatform;

import java.util.HashMap;

public class SplashFactory extends BasePlatformFactory<BaseSplashPlatform> {

    public static SplashFactory getInstance() {
        return (SplashFactory) getInstance(4);
    }

    @Override
    public String televisionType() {
        return "Splash";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
