/*
 * Singleton factory for template (express) native platforms; getInstance casts the base factory
 * held under ad type 11, and fillSpecialPlatform adds nothing.
 */
package com.valretix.core.factory;

import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.HashMap;

public class ExpressFactory extends BasePlatformFactory<AbstractExpressNativePlatform> {

    public static ExpressFactory getInstance() {
        // 11: 模板（Express）广告类型
        return (ExpressFactory) getInstance(11);
    }

    @Override
    public String televisionType() {
        return "Template";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {

    }
}
