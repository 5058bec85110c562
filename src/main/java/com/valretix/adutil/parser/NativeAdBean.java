package com.valretix.adutil.parser;

import java.io.Serializable;

/**
 * What a native template page shows: the ad's texts and local images, the app's own name, icon
 * and description, and the icon's average colour.
 */
public class NativeAdBean implements Serializable {
    public String platformName;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public String ourBlockId;
    public String icon;
    public String appName;
    public String appDesc;
    public int red;
    public int green;
    public int blue;
}
