/*
 * Factory for banner adapters (ad type 7), looked up under the "Banner" key with no special
 * entries.
 */
package com.valretix.core.factory;

import com.valretix.platform.banner.BaseBannerPlatform;

import java.util.HashMap;

public class BannerFactory extends BasePlatformFactory<BaseBannerPlatform> {

    public static BannerFactory get() {
        return (BannerFactory) getInstance(7);
    }

    @Override
    public String televisionType() {
        return "Banner";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
