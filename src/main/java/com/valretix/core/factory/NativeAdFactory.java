/*
 * Singleton factory for fixed native platforms; getInstance casts the base factory held under ad
 * type 10, and fillSpecialPlatform adds nothing.
 */
package com.valretix.core.factory;

import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.HashMap;

public class NativeAdFactory extends BasePlatformFactory< AbstractFixedNativePlatform> {

    public static NativeAdFactory getInstance() {
        // 10: 原生广告类型
        return (NativeAdFactory) getInstance(10);
    }

    @Override
    public String televisionType() {
        return "NativeV2";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
