/*
 * Plain serializable record of an app download's url, package name, title, jump type, deep link
 * and md5; being Serializable lets it travel in an Intent or Bundle.
 */
package com.valretix.room.valretix.download;

import java.io.Serializable;

/**
 * What APKDownloadService needs to fetch and install an advertised app.
 */
public class ApkDownloadInfo implements Serializable {
    public String url;
    public String packageName;
    public String title;
    public int jumpType;
    public String deepLink;
    public String md5;

    @Override
    public String toString() {
        return "ApkDownloadInfo{url=" + url + ", packageName=" + packageName + ", title=" + title
                + ", jumpType=" + jumpType + ", deepLink=" + deepLink + ", md5=" + md5 + "}";
    }
}
