/*
 * Loads and tracks one old-style native ADX ad per instance. init must come first. loadAd then
 * fetches the type 5 config, picks an ad, reports "02", and downloads the icon and first image one
 * after the other before caching a NativeAdBeanPro and calling onCacheReady. The loaded AdData is
 * kept so onAdExposure, onAdClick and onAdClose can find the bean's ad again by id to report it
 * and fire the DSP tracking urls. The listener is told in each case, even when the ad is no longer
 * found.
 */
package com.valretix.adx;

import android.app.Activity;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads an old-style (type 5) native ADX ad for one block: fetches the config, downloads icon and
 * image, stores a NativeAdBeanPro in NativeCacheManager under (blockId, "Valretix"), then calls
 * onCacheReady. Exposure, click and close are reported ("05"/"06"/"07") and passed to the listener.
 */
public class AdxAdNativeSDK {
    /**
     * Used both in the cache key and as the platform passed to onAdShow, so the two match.
     */
    private static final String PLATFORM = "Valretix";

    private Activity mActivity;
    private String mAppKey;
    private String mBlockId;
    private InterstitialAdEventListener mListener;
    private AdData mAdData;

    /**
     * Only stores its arguments. loadAd and every event method need them; the listener is called
     * without a null check.
     */
    public void init(Activity activity, String appKey, String blockId, InterstitialAdEventListener listener) {
        mActivity = activity;
        mAppKey = appKey;
        mBlockId = blockId;
        mListener = listener;
    }

    public void loadAd() {
        ADXConfigManager.getInstance().loadAdxConfig(5, mAppKey, mBlockId, new AdxConfigRequestListener() {
            @Override
            public void onFinished(String key) {
                // The config is read again by block id and kept in mAdData for the later event
                // methods.
                mAdData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);
                // findAdData picks the ad to show; a missing config or no ad both end in
                // ADINFO_ERROR.
                AdData.AdInfo info = mAdData == null ? null : mAdData.findAdData();
                if (info == null) {
                    mListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, "native ad data is invalid.");
                    return;
                }
                AdxReportHelper.report(info, mBlockId, "02");
                download(info);
            }

            @Override
            public void onError(int code, String msg) {
                mListener.onAdFailed(mBlockId, ValretixAdsError.ADINFO_ERROR, code + " " + msg);
            }
        });
    }

    private void download(final AdData.AdInfo info) {
        final NativeAdBeanPro bean = new NativeAdBeanPro();
        bean.ourBlockId = mBlockId;
        // getBasicInfo and getExtraInfo are used without null checks, so the chosen ad must carry
        // both.
        bean.adId = info.getBasicInfo().getAdId();
        bean.title = info.getBasicInfo().getAdName();
        bean.desc = info.getBasicInfo().getAdDesc();
        bean.actionText = info.getExtraInfo().getActionText();
        // The icon comes first, then at most one image; e.g. an ad with three images leads to two
        // downloads.
        final List<String> urls = new ArrayList<>();
        urls.add(info.getBasicInfo().getIconUrl());
        if (info.getExtraInfo().getImgUrls() != null && !info.getExtraInfo().getImgUrls().isEmpty()) {
            urls.add(info.getExtraInfo().getImgUrls().get(0));
        }
        final List<String> paths = new ArrayList<>();
        for (String url : urls) {
            // Local paths come from the url alone, so ads sharing a url share one file.
            paths.add(ValretixAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(url));
        }
        // Reported before any download; "04" follows only after every file is on disk.
        AdxReportHelper.report(info, mBlockId, "03");
        fetch(urls, paths, 0, new Runnable() {
            @Override
            public void run() {
                AdxReportHelper.report(info, mBlockId, "04");
                bean.iconUrl = paths.get(0);
                // With an image, the list holds paths after the icon; with only an icon it falls
                // back to the icon path, e.g. [icon] gives imageUrl [icon].
                bean.imageUrl = new ArrayList<>(paths.subList(paths.size() > 1 ? 1 : 0, paths.size()));
                // The bean is cached before onCacheReady, so a listener reading the cache in that
                // callback finds it.
                NativeCacheManager.getInstance().putNativeCache(mBlockId, PLATFORM, bean);
                mListener.onCacheReady(mBlockId);
            }
        });
    }

    /**
     * Fetches one url at a time, recursing from each completion callback. The first failure ends
     * the chain, so done does not run.
     */
    private void fetch(final List<String> urls, final List<String> paths, final int index, final Runnable done) {
        if (index >= urls.size()) {
            done.run();
            return;
        }
        // A file at the final path is reused; partial downloads live in the .tmp file, so they
        // don't count here.
        if (new File(paths.get(index)).exists()) {
            fetch(urls, paths, index + 1, done);
            return;
        }
        HttpHelper.getInstance().rangeDownload(urls.get(index), paths.get(index), new DownloadListener() {
            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onDownloadProcess(double progress, long size) {
            }

            @Override
            public void onDownloadCompleted() {
                // HttpHelper posts this to the main thread, so once any file was fetched, the
                // later downloads and done run there too.
                fetch(urls, paths, index + 1, done);
            }

            @Override
            public void onDownloadFailed(String msg) {
                mListener.onAdFailed(mBlockId, ValretixAdsError.IMAGE_DOWNLOAD_FAILED, msg);
            }
        });
    }

    /**
     * Linear search by ad id over the kept config; gives null before loadAd has finished or when
     * no ad matches.
     */
    public AdData.AdInfo getAdInfo(String adId) {
        if (mAdData != null && mAdData.getAdInfos() != null) {
            for (AdData.AdInfo info : mAdData.getAdInfos()) {
                if (info.getBasicInfo() != null && info.getBasicInfo().getAdId().equals(adId)) {
                    return info;
                }
            }
        }
        return null;
    }

    public void onAdExposure(NativeAdBeanPro bean) {
        AdData.AdInfo info = getAdInfo(bean.adId);
        if (info != null) {
            AdxReportHelper.report(info, mBlockId, "05");
            // Reports and tracking urls fire only when the ad is found; onAdShow is called either
            // way.
            track(info.getEventTraking().getReportDataShowUrls());
        }
        mListener.onAdShow(mBlockId, PLATFORM);
    }

    public void onAdClick(Activity activity, NativeAdBeanPro bean) {
        AdData.AdInfo info = getAdInfo(bean.adId);
        if (info != null) {
            AdxReportHelper.report(info, mBlockId, "06");
            track(info.getEventTraking().getReportDataClickUrls());
            // A null activity falls back to the one given to init; the jump gets the whole AdData,
            // not only this ad.
            JumpHelper.getInstance().jump(activity == null ? mActivity : activity, mAdData, mBlockId, new JumpListener() {
                @Override
                public void onBrowserClose() {
                }
            });
        }
        mListener.onAdClick(mBlockId);
    }

    /**
     * Each url becomes its own GET; reportToDsp skips null or empty entries.
     */
    private void track(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                ReportHelper.getInstance().reportToDsp(url);
            }
        }
    }

    public void onAdClose(NativeAdBeanPro bean) {
        // Unlike exposure and click, close is reported even when the ad is not found, with a null
        // AdInfo.
        AdxReportHelper.report(getAdInfo(bean.adId), mBlockId, "07");
        mListener.onAdClose(mBlockId);
    }
}
