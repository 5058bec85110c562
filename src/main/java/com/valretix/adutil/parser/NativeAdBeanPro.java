package com.valretix.adutil.parser;

import java.io.Serializable;
import java.util.List;

/**
 * An old-style (type 5) native ADX ad; iconUrl and imageUrl hold the downloaded local files.
 */
public class NativeAdBeanPro implements Serializable {
    public String ourBlockId;
    public String adId;
    public String title;
    public String desc;
    public String iconUrl;
    public List<String> imageUrl;
    public String actionText;
    public float score;

    @Override
    public String toString() {
        return "NativeAdBeanPro{blockId=" + ourBlockId + ", adId=" + adId + ", title=" + title + "}";
    }
}
