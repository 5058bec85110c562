/*
 * Implements IDownloader by turning each download overload into an IDownloader.Params and starting
 * a new DownloadTask for it, so every call has its own counters, timer and callback. The
 * single-url form wraps the url in a one-element list, and forms without additional urls pass null
 * for them.
 */
package com.valretix.download;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.ioc.module.IDownloader;
import com.valretix.ioc.module.base.BaseModule;

import java.util.Arrays;
import java.util.List;

public class DownloadModule extends BaseModule implements IDownloader {

    @Override
    public String getDownloadRootPath() {
        return ValretixAdsConfig.AD_ROOT_PATH;
    }

    @Override
    public void download(String url, DownloadCallback callback) {
        downLoad(Arrays.asList(url), null, callback);
    }

    @Override
    public void downLoad(List<String> essentialTaskUrls, DownloadCallback callback) {
        downLoad(essentialTaskUrls, null, callback);
    }

    @Override
    public void downLoad(List<String> essentialTaskUrls, List<String> additionalUrls, DownloadCallback callback) {
        Params params = new Params();
        params.setEssentialTaskUrls(essentialTaskUrls);
        params.setAdditionalTaskUrls(additionalUrls);
        params.setCallback(callback);
        downLoad(params);
    }

    @Override
    public void downLoad(Params params) {
        // Null params start nothing and no callback is invoked.
        if (params != null) {
            new DownloadTask(params).startDownload();
        }
    }

    @Override
    public Class key() {
        return IDownloader.class;
    }
}
