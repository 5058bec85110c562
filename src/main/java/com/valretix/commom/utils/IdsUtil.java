package com.valretix.commom.utils;

import android.content.Context;

import com.valretix.commom.config.ValretixAdsConfig;

import java.io.File;

public class IdsUtil {
    private static final String TAG = "ValretixAds_IdsUtil";

    /**
     * The channel id from the channel config asset, or null.
     */
    public static String getChannel(Context context) {
        return ResourceLoader.getDefault(context).getChannelId();
    }

    /**
     * Last path segment of the url, e.g. "abc.zip".
     */
    public static String getFileAllNameByUrl(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Last path segment without its extension, e.g. "abc".
     */
    public static String getFileNameByUrl(String url) {
        String name = getFileAllNameByUrl(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Extension without the dot, "" when there is none.
     */
    public static String getFileFormat(String url) {
        String name = getFileAllNameByUrl(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Unpacks the downloaded html template archive next to itself, into a folder named after it.
     */
    public static void gunzip(String url) {
        File zip = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileAllNameByUrl(url));
        try {
            ZipUtil.upZipFile2(zip, ValretixAdsConfig.AD_HTML_ROOT_PATH + getFileNameByUrl(url));
        } catch (Exception e) {
            LogUtil.e(TAG, "gunzip " + zip + " failed: " + e.getMessage());
        }
    }
}
