/*
 * Gets the base factory's instance for type 8 cast to this class, reports its kind as "Feed", and
 * adds nothing in fillSpecialPlatform.
 */
package com.valretix.core.factory;

import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.HashMap;

public class FeedAdFactory extends BasePlatformFactory<BaseFeedAdAdapter> {

    public static FeedAdFactory getInstance() {
        return (FeedAdFactory) getInstance(8);
    }

    @Override
    public String televisionType() {
        return "Feed";
    }

    @Override
    protected void fillSpecialPlatform(HashMap<String, String> tempMap) {
    }
}
