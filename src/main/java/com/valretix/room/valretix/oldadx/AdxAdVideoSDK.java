/*
 * Singleton that takes one video ad of config type 1 from config request to playback. init stores
 * the listener, app key, activity and application context. loadAd asks ADXConfigManager for config
 * and passes its first ad to downloadAd, which skips packages already installed and starts a cache
 * download. show checks the network and the cached files, then opens AdxVideoActivity. Results
 * reach the caller through the AdxAdListener stored in init. Connectivity broadcasts restart
 * loading or downloading. loadAd, show and the download callbacks read fields that init sets, so
 * init comes first.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxAdListener;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.NetworkUtil;
import com.valretix.core.app.NetworkReceiver;
import com.valretix.room.valretix.platform.video.AdxVideoActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Implementing NetworkReceiver.ActionReceiver lets network broadcasts reach onMessageReceived.
 */
public class AdxAdVideoSDK implements NetworkReceiver.ActionReceiver {


    private static final String TAG = "ValretixAds_AdxAdVideoSDK";
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdxAdVideoSDK INSTANCE;
    private boolean isInit;
    private AdxAdListener mAdxAdListener;
    /**
     * Weak, so a finished Activity can be collected; get() may then return null, and that null is
     * passed on to listener callbacks.
     */
    private WeakReference<Activity> mActivity;
    private Context mAppContext;
    /**
     * Set by downloadAd to the first ad of the latest config; getCacheReady checks files for this
     * ad.
     */
    private AdData.AdInfo mAdInfo;
    private String mAppKey;
    /**
     * Replaced on each loadAd call.
     */
    private AdxConfigRequestListener mConfigRequestListener;

    private AdxAdVideoSDK() {

    }

    /**
     * The method is synchronized, so only one instance is ever created even under concurrent first
     * calls.
     */
    public static synchronized AdxAdVideoSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (AdxAdVideoSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdxAdVideoSDK();
                }
            }
        }
        return INSTANCE;
    }


    public void init(Activity activity, String appKey, AdxAdListener listener) {
        LogUtil.i(TAG, "----------AdxAdVideoSDK init----------");
        // The listener is stored before validation so the failures below can still be reported.
        this.mAdxAdListener = listener;
        if (activity == null) {
            LogUtil.e(TAG, "activity error!!!");
            // With a null activity nothing else is stored, so mActivity and mAppContext stay as
            // they were.
            onAdFailed(null, "", ValretixAdsError.ACTIVITY_ERROR);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "ValreTixAdSDK adx the app key error!!!");
            onAdFailed(activity, "", ValretixAdsError.BLOCKID_ERROR);
            return;
        }
        // The key, activity and context are saved only after both checks pass.
        mAppKey = appKey;
        mActivity = new WeakReference<>(activity);
        mAppContext = activity.getApplicationContext();
        if (!isInit) {
            isInit = true;
        }
    }


    /**
     * Load the video ad config and download the ad.
     */
    public void loadAd() {
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onFinished(String appKey) {
                // The result is read back from the manager by type 1, the same type requested
                // below, not taken from the callback argument.
                AdData adData = ADXConfigManager.getInstance().getConfigData(1);
                if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                    // This local hides the field of the same name; the field is set only later,
                    // inside downloadAd.
                    AdData.AdInfo mAdInfo = adData.getAdInfos().get(0);
                    if (mAdInfo != null) {
                        // Sends a report for the chosen ad and its block id before the download
                        // begins.
                        AdxReportHelper.report(mAdInfo, adData.getBlockId(), "02");
                        downloadAd(adData);
                        return;
                    }
                }
                LogUtil.w(TAG, "ValreTix-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    // Here the app key passed to onFinished is sent in the block id position; the
                    // other failures in this class pass an empty string.
                    mAdxAdListener.onAdFailed(mActivity.get(), appKey, ValretixAdsError.CONFIG_DATA_ERROR);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "ValreTix-Adx load video ads config failed.");
                if (mAdxAdListener != null) {
                    mAdxAdListener.onAdFailed(mActivity.get(), "", ValretixAdsError.CONFIG_DATA_ERROR);
                }
            }
        };
        // Asynchronous; the outcome arrives through mConfigRequestListener.
        ADXConfigManager.getInstance().loadAdxConfig(1, mAppKey, mConfigRequestListener);

    }

    private void downloadAd(AdData adData) {
        // Only the first ad info is used, even if the config lists more.
        mAdInfo = adData.getAdInfos().get(0);
        if (mAdInfo == null || mAdInfo.getBasicInfo() == null) {
            onAdFailed(mActivity.get(), "", ValretixAdsError.ADINFO_ERROR);
        } else {

            //Check if the specified package is already installed.
            AdData.BasicInfo basicInfo = mAdInfo.getBasicInfo();
            int installDirectType = basicInfo.getInstallDirectType();
            String packageName = basicInfo.getPackageName();
            // Example: install type 1 with an installed package name fails with AD_INSTALLED and
            // starts no download; any other type skips the check.
            if (installDirectType == 1 && !TextUtils.isEmpty(packageName) &&
                    ContextUtil.isApplicationInstalled(mAppContext, packageName)) {
                LogUtil.d(TAG, "The application " + packageName + " is already installed.");
                onAdFailed(mActivity.get(), "", ValretixAdsError.AD_INSTALLED);
                return;
            }

            // Only the completed and failed callbacks act; started and progress callbacks do
            // nothing.
            AdxCacheManager.getInstance().startDownload(mAppContext, mAdInfo, new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProcess(double process, long completeSize) {

                }

                @Override
                public void onDownloadCompleted() {
                    // A finished download is the only point that reports onAdLoaded, always with
                    // an empty block id.
                    onAdLoaded(mActivity.get(), "");
                }

                @Override
                public void onDownloadFailed(String reason) {
                    LogUtil.d(TAG, "onDownloadFailed-->" + reason);
                    // Every download failure, whatever the reason text, maps to
                    // IMAGE_DOWNLOAD_FAILED.
                    onAdFailed(mActivity.get(), "", ValretixAdsError.IMAGE_DOWNLOAD_FAILED);
                }
            });
        }
    }

    /**
     * Show the cached video ad.
     */
    public void show(final Activity activity, final String blockId) {
        // Start time for the duration logged at the end of show.
        long start = System.currentTimeMillis();
        LogUtil.i(TAG, "----------AdxAdVideoSDK show----------");
        if (!ContextUtil.isNetworkConnected(mAppContext)) {
            LogUtil.w(TAG, "getCacheReady network connection failed");
            onPlayFailed(activity, blockId);
            return;
        }
        // Later callbacks use the activity passed to show rather than the one given to init.
        resetActivity(activity);
        // Playback needs both the files on disk and the cache manager's video ad info; missing
        // either reports onPlayFailed.
        if (getCacheReady()) {
            if (AdxCacheManager.getInstance().getVideoAdInfoCache() != null) {
                // startActivity is posted to the UI thread so show may be called from another
                // thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null) {
                            Intent intent = new Intent(mAppContext, AdxVideoActivity.class);
                            // The block id reaches AdxVideoActivity under the key
                            // "extra_block_id".
                            intent.putExtra("extra_block_id", blockId);
                            activity.startActivity(intent);
                        } else {
                            LogUtil.e(TAG, "The current activity is destroyed.");
                        }
                    }
                });
            } else {
                onPlayFailed(activity, blockId);
            }
        } else {
            onPlayFailed(activity, blockId);
        }
        LogUtil.d(TAG, "show time 1-->" + (System.currentTimeMillis() - start));
    }


    /**
     * Readiness means the files exist on disk. Example: videoUrl ".../v.mp4" maps to
     * AD_VIDEO_ROOT_PATH + "v.mp4". If htmlUrl ends in ".zip", such as ".../p.zip",
     * AD_HTML_ROOT_PATH + "p.zip" must also exist; otherwise only the video file is checked. A URL
     * without "/" gives index -1, plus 1 is 0, so the whole string becomes the file name.
     */
    public boolean getCacheReady() {
        LogUtil.i(TAG, "----------AdxAdVideoSDK getCacheReady----------");
        if (mAdInfo != null && mAdInfo.getBasicInfo() != null && mAdInfo.getExtraInfo() != null) {
            AdData.ExtraInfo extraInfo = mAdInfo.getExtraInfo();
            String videoUrl = extraInfo.getVideoUrl();
            String htmlUrl = extraInfo.getHtmlUrl();
            // Both URLs are required even when the html URL is not a zip that would be checked on
            // disk.
            if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
                LogUtil.w(TAG, "videoUrl or htmlUrl is null");
                return false;
            }

            File temp = null;
            try {
                String videoFileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                temp = new File(ValretixAdsConfig.AD_VIDEO_ROOT_PATH + videoFileName);

                if (htmlUrl.endsWith(".zip")) {
                    String htmlFileName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
                    File htmlFile = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + htmlFileName);
                    return temp.exists() && htmlFile.exists();
                } else {
                    return temp.exists();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            LogUtil.w(TAG, "ad config is null");
            return false;
        }
    }

    public void onDestroy() {
    }


    /**
     * The old reference is cleared before a new one is created for the given activity.
     */
    private void resetActivity(Activity activity) {
        if (mActivity != null) {
            mActivity.clear();
        }
        mActivity = new WeakReference<>(activity);
    }


    /**
     * This and the forwarders below do nothing when no listener has been set.
     */
    protected void onAdFailed(Activity activity, String blockId, ValretixAdsError error) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdFailed(activity, blockId, error);
        }
    }


    /**
     * Protected or package visibility lets other classes in this package raise these events
     * through the same listener.
     */
    protected void onAdShow(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdShow(activity, blockId);
        }
    }

    void onAdReward(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdReward(activity, blockId);
        }
    }


    protected void onAdClick(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClick(activity, blockId);
        }
    }


    protected void onAdClose(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdClose(activity, blockId);
        }
    }


    protected void onPlayFailed(Activity activity, String blockId) {
        if (mAdxAdListener != null) {
            mAdxAdListener.onPlayFailed(activity, blockId);
        }
    }


    /**
     * Ad loading completed
     */
    private void onAdLoaded(Activity activity, String blockId) {
        // Private; called only from the download completion callback in downloadAd.
        if (mAdxAdListener != null) {
            mAdxAdListener.onAdLoaded(activity, blockId);
        }

    }

    @Override
    public void onMessageReceived(String action) {
        if (action != null) {
            // Acts only on a connectivity change while the network is up; other actions are
            // ignored.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetworkUtil.isConnected(mAppContext)) {
                // Without cached video info the whole config is reloaded; with it, the stored
                // config is downloaded again, and downloadAd repeats the installed-package check.
                if (AdxCacheManager.getInstance().getVideoAdInfoCache() == null) {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    loadAd();
                } else {
                    LogUtil.i(TAG, "Have network, have config, downloadVideoAd");
                    AdData adData = ADXConfigManager.getInstance().getConfigData(1);
                    if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                        downloadAd(adData);
                    }
                }
            }
        } else {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }
}
