/*
 * Gets the base factory's instance for type 2 cast to this class, reports its kind as
 * "Interstitial", and leaves the platform map unchanged in fillSpecialPlatform.
 */
package com.valretix.core.factory;

import com.valretix.platform.interstitial.BaseInsertPlatform;

import java.util.HashMap;

public class InterstitialFactory extends BasePlatformFactory<BaseInsertPlatform> {

    public static InterstitialFactory getInstance() {
        return (InterstitialFactory) getInstance(2);
    }

    @Override
    public String televisionType() {
        return "Interstitial";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
