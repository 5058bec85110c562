/*
 * Picks the files an ADX ad needs, downloads them one by one and records the ad as cached once all
 * are on disk. startDownload tells a video ad from an interstitial by whether it belongs to the
 * current type 1 config, then builds the URL list and target folder. It hands these to download,
 * which walks the list recursively and skips files already present. A wrapping listener forwards
 * events to the caller, passes onDownloadStarted on only once, and stores the ad in the matching
 * cache field before it reports completion.
 */
package com.valretix.adx.cache;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an ADX ad's files and remembers the ad whose files are on disk. A video ad (one from
 * the last video config) gets its video and landing page in AD_VIDEO_ROOT_PATH; any other ad is
 * an interstitial and gets its first image in AD_INTERSTITIAL_ROOT_PATH.
 */
public class AdxCacheManager {
    private static final AdxCacheManager sInstance = new AdxCacheManager();

    /**
     * volatile so a write made in a download callback is seen by reads on any thread.
     */
    private volatile AdData.AdInfo mInterstitialAdInfo;
    private volatile AdData.AdInfo mVideoAdInfo;

    public static AdxCacheManager getInstance() {
        return sInstance;
    }

    public AdData.AdInfo getInterstitialAdInfoCache() {
        return mInterstitialAdInfo;
    }

    public AdData.AdInfo getVideoAdInfoCache() {
        return mVideoAdInfo;
    }

    public void startDownload(Context context, final AdData.AdInfo info, final DownloadListener listener) {
        AdData video = ADXConfigManager.getInstance().getConfigData(1);
        // contains compares by equals against the ad infos of the last type 1 config. With no such
        // config, the ad counts as an interstitial.
        final boolean isVideo = video != null && video.getAdInfos() != null && video.getAdInfos().contains(info);
        final List<String> urls = new ArrayList<>();
        String dir;
        if (isVideo) {
            urls.add(info.getExtraInfo().getVideoUrl());
            urls.add(info.getExtraInfo().getHtmlUrl());
            dir = ValretixAdsConfig.AD_VIDEO_ROOT_PATH;
        } else {
            if (info.getExtraInfo() != null && info.getExtraInfo().getImgUrls() != null
                    && !info.getExtraInfo().getImgUrls().isEmpty()) {
                // Only the first image is fetched. With no image the list stays empty, and
                // download reports "no resource url".
                urls.add(info.getExtraInfo().getImgUrls().get(0));
            }
            dir = ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH;
        }
        new File(dir).mkdirs();
        download(urls, 0, dir, new DownloadListener() {
            // Set when the first file starts, so the caller sees one start for the whole list.
            private boolean mStarted;

            @Override
            public void onDownloadStarted() {
                if (!mStarted) {
                    mStarted = true;
                    listener.onDownloadStarted();
                }
            }

            @Override
            public void onDownloadProcess(double progress, long size) {
                listener.onDownloadProcess(progress, size);
            }

            @Override
            public void onDownloadCompleted() {
                // The cache field is updated before the caller is told, so a caller reading it in
                // onDownloadCompleted sees this ad.
                if (isVideo) {
                    mVideoAdInfo = info;
                } else {
                    mInterstitialAdInfo = info;
                }
                listener.onDownloadCompleted();
            }

            @Override
            public void onDownloadFailed(String msg) {
                listener.onDownloadFailed(msg);
            }
        });
    }

    /**
     * Downloads urls[index..] one after another; a file already on disk is kept.
     */
    private void download(final List<String> urls, final int index, final String dir, final DownloadListener listener) {
        // At the end of the list the result is success, unless the list was empty from the start.
        if (index >= urls.size()) {
            if (urls.isEmpty()) {
                listener.onDownloadFailed("no resource url");
            } else {
                listener.onDownloadCompleted();
            }
            return;
        }
        String url = urls.get(index);
        // One empty URL fails the whole download. Files fetched before it stay on disk.
        if (TextUtils.isEmpty(url)) {
            listener.onDownloadFailed("resource url is empty");
            return;
        }
        String path = dir + IdsUtil.getFileAllNameByUrl(url);
        // A file already on disk is skipped. If every file is present, completion is reported at
        // once and onDownloadStarted is never called.
        if (new File(path).exists()) {
            download(urls, index + 1, dir, listener);
            return;
        }
        HttpHelper.getInstance().rangeDownload(url, path, new DownloadListener() {
            @Override
            public void onDownloadStarted() {
                listener.onDownloadStarted();
            }

            @Override
            public void onDownloadProcess(double progress, long size) {
                listener.onDownloadProcess(progress, size);
            }

            @Override
            public void onDownloadCompleted() {
                // The next file starts only after this one completes, so files arrive in list
                // order: for a video ad, the video and then the landing page.
                download(urls, index + 1, dir, listener);
            }

            @Override
            public void onDownloadFailed(String msg) {
                // A failure ends the chain, and later URLs are not tried.
                listener.onDownloadFailed(msg);
            }
        });
    }
}
