/*
 * Runs the lifecycle of one interstitial ad as a process-wide singleton. init stores the app key,
 * the application context and the event listener. loadAd asks ADXConfigManager for config, takes
 * the first AdInfo, reports it and hands it to downloadAd, which starts the material download
 * through AdxCacheManager and raises onCacheReady when it completes. showAd succeeds only when
 * getCacheReady finds the first image file on disk; it then starts AdxInterstitialActivity on the
 * main thread. mAdInfo is the shared state: downloadAd sets it, getCacheReady reads it and
 * onAdDismissed clears it, so the expected order is init, then loadAd, then showAd after
 * onCacheReady.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.FileUtil;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.NetworkUtil;
import com.valretix.core.app.NetworkReceiver;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * * 给第三方调用的接口类
 */

public class AdxAdInterstitialSDK implements NetworkReceiver.ActionReceiver {

    private static final String TAG = "ValretixAds_AdxAdInterstitialSDK";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread reading a
     * non-null INSTANCE sees a fully built object.
     */
    private static volatile AdxAdInterstitialSDK INSTANCE = null;

    /**
     * Set only by an init call with valid arguments; getCacheReady refuses to report ready until
     * then.
     */
    private boolean isInit = false;
    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an Activity alive; it is used for install checks, downloads and network checks.
     */
    private Context mContext;

    private String mAppKey;

    private AdxConfigRequestListener mConfigRequestListener;
    private InterstitialAdEventListener mAdEventListener;

    /**
     * Bound to the main looper so that showAd can be called from any thread and still start the
     * Activity on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The ad that downloadAd chose. It is non-null from the start of its download until
     * onAdDismissed, and getCacheReady decides readiness from it.
     */
    private AdData.AdInfo mAdInfo;

    private AdxAdInterstitialSDK() {

    }

    /**
     * The outer null check skips locking on the common path; the inner check stops two racing
     * threads from each creating an instance.
     */
    public static AdxAdInterstitialSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (AdxAdInterstitialSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdxAdInterstitialSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On a null context or empty key it reports INVALID_ARGUMENT with an empty block id and leaves
     * earlier state unchanged; a later valid call overwrites the key, context and listener.
     */
    public void init(Context context, String appKey, InterstitialAdEventListener adEventListener) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "ValreTix-Adx insert ads initialize error, params is null!");
            // 回调
            if (null != adEventListener) {
                adEventListener.onAdFailed("", ValretixAdsError.INVALID_ARGUMENT, "ValreTix-Adx insert ads initialize error, params is null!");
            }
            return;
        }
        this.mAppKey = appKey;
        this.mContext = context.getApplicationContext();
        this.mAdEventListener = adEventListener;
        if (!isInit) {
            isInit = true;
        }
    }

    /**
     * 若要调用showAd方法，需要先使用getCacheReady方法判断缓存是否准备完成
     *
     * @return true:是（缓存准备完毕） false:否（缓存还未准备完毕）
     */
    public boolean getCacheReady() {
        LogUtil.i(TAG, "----------AdxAdInterstitialSDK getCacheReady----------");

        if (!isInit) {
            LogUtil.w(TAG, "ValreTix-Adx insert ad is not initialized.");
            return false;
        }

        if (null == mAdInfo) {
            LogUtil.w(TAG, "ValreTix-Adx insert ad data is null.");
            return false;
        }

        // Only the first image URL counts. With URLs [a, b], readiness means the file named from a
        // by IdsUtil exists under AD_INTERSTITIAL_ROOT_PATH; b is never checked.
        if (mAdInfo.getExtraInfo() != null && mAdInfo.getExtraInfo().getImgUrls() != null && mAdInfo.getExtraInfo().getImgUrls().size() >= 1) {
            String url = mAdInfo.getExtraInfo().getImgUrls().get(0);
            if (!TextUtils.isEmpty(url)) {
                String fileAllNameByUrl = IdsUtil.getFileAllNameByUrl(url);
                return FileUtil.isFileExists(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH + fileAllNameByUrl);
            } else {
                LogUtil.w(TAG, "ValreTix-Adx insert ad resources(image) cache failed.");
            }
        } else {
            LogUtil.w(TAG, "ValreTix-Adx image list of insert ad data is null.");
        }
        return false;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        LogUtil.i(TAG, "----------AdxAdInterstitialSDK loadAd----------");

        // The listener is built once and reused by every loadAd. It reads mAdEventListener when a
        // callback fires, so results go to whichever listener the latest init installed.
        if (null == mConfigRequestListener) {
            mConfigRequestListener = new AdxConfigRequestListener() {
                @Override
                public void onFinished(String blockId) {
                    // 获得广告集合
                    AdData adData = ADXConfigManager.getInstance().getConfigData(2);
                    // Only the first AdInfo is used. Null data, a null or empty list, or a null
                    // first entry all fall through to the ADINFO_ERROR callback below.
                    if (null != adData && null != adData.getAdInfos() && adData.getAdInfos().size() > 0) {
                        AdData.AdInfo adInfo = adData.getAdInfos().get(0);
                        if (adInfo != null) {
                            LogUtil.d(TAG, "ValreTix-Adx insert ads config load success!");
                            // 配置加载成功上报
                            AdxReportHelper.report(adInfo, adData.getBlockId(), "02");
                            downloadAd(adData);
                            return;
                        }
                    }
                    LogUtil.w(TAG, "ValreTix-Adx insert ads config load failed!");
                    // 回调
                    if (null != mAdEventListener) {
                        mAdEventListener.onAdFailed("", ValretixAdsError.ADINFO_ERROR, "ValreTix-Adx insert ads config load failed!");
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    LogUtil.w(TAG, "ValreTix-Adx insert ads config load failed! " + errCode);
                    // 回调
                    if (null != mAdEventListener) {
                        mAdEventListener.onAdFailed("", ValretixAdsError.ADINFO_ERROR, "ValreTix-Adx insert ads config load failed! " + errCode);
                    }
                }
            };
        }
        ADXConfigManager.getInstance().syncAdxConfig(
                2, mAppKey, null, null, mConfigRequestListener);
    }

    /**
     * 展示广告，Activity参数必填
     *
     * @param activity Activity
     */
    public void showAd(final Activity activity, final String ourBlockId) {
        LogUtil.i(TAG, "----------AdxAdInterstitialSDK show----------");
        // A null activity is reported as ACTIVITY_ERROR under the caller's block id, and no cache
        // check is made.
        if (null == activity) {
            if (null != mAdEventListener) {
                mAdEventListener.onAdFailed(ourBlockId, ValretixAdsError.ACTIVITY_ERROR, "AdxAdInterstitialSDK show activity error!!!");
            }
        } else {
            if (getCacheReady()) {
                // On the main thread the Activity starts at once. Otherwise it is posted, so
                // showAd returns before the Activity starts, and a failure inside
                // startAdxInsertActivity is reported later from the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    startAdxInsertActivity(activity, ourBlockId);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAdxInsertActivity(activity, ourBlockId);
                        }
                    });
                }
            } else {
                if (null != mAdEventListener) {
                    mAdEventListener.onAdFailed(ourBlockId,
                            ValretixAdsError.INTERNAL_ERROR, "AdxAdInterstitialSDK show getCacheReady false");
                }
            }
        }
    }

    /**
     * The Intent carries only the caller's block id, under "extra_block_id". Any Throwable from
     * startActivity is caught and reported as INTERNAL_ERROR instead of reaching the caller.
     */
    private void startAdxInsertActivity(Activity activity, String ourBlockId) {
        try {
            Intent intent = new Intent(activity, AdxInterstitialActivity.class);
            intent.putExtra("extra_block_id", ourBlockId);
            activity.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            if (null != mAdEventListener) {
                mAdEventListener.onAdFailed(ourBlockId,
                        ValretixAdsError.INTERNAL_ERROR, "Show error : " + t.getMessage());
            }
        }
    }

    /**
     * Uses the first AdInfo only, and only when it has BasicInfo.
     */
    private void downloadAd(AdData adData) {
        // 取第一条广告信息
        AdData.AdInfo adInfo = adData.getAdInfos().get(0);
        if (null != adInfo && adInfo.getBasicInfo() != null) {
            AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
            int addInfoFlag = basicInfo.getInstallDirectType();
            String packageName = basicInfo.getPackageName();
            // When installDirectType is 1 and the named package is already installed, it reports
            // AD_INSTALLED and does not download. mAdInfo keeps its previous value in that case.
            if (addInfoFlag == 1 && !TextUtils.isEmpty(packageName) && ContextUtil.isApplicationInstalled(mContext, packageName)) {
                LogUtil.d(TAG, "The application " + packageName + " is already installed.");
                if (null != mAdEventListener) {
                    mAdEventListener.onAdFailed(adData.getBlockId(), ValretixAdsError.AD_INSTALLED, "The application " + packageName + " is already installed.");
                }
            } else {
                // mAdInfo is set before the download starts, so getCacheReady stays false until
                // the image file actually exists.
                this.mAdInfo = adInfo;
                // 下载广告和物料
                final String blockId = adData.getBlockId();
                AdxCacheManager.getInstance().startDownload(mContext, adInfo, new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {
                    }

                    @Override
                    public void onDownloadProcess(double progress, long fileSize) {
                    }

                    @Override
                    public void onDownloadCompleted() {
                        if (null != mAdEventListener) {
                            mAdEventListener.onCacheReady(blockId);
                        }
                    }

                    @Override
                    public void onDownloadFailed(String msg) {
                        if (null != mAdEventListener) {
                            mAdEventListener.onAdFailed(blockId, ValretixAdsError.IMAGE_DOWNLOAD_FAILED, "onDownloadFailed:" + msg);
                        }
                    }
                });
            }
        } else {
            // 回调
            if (null != mAdEventListener) {
                mAdEventListener.onAdFailed(adData.getBlockId(), ValretixAdsError.ADINFO_ERROR, "ValreTix-Adx AdInfo is invalided.");
            }
        }
    }

    /**
     * 网络状态改变时，自动调用该方法
     *
     * @param action 相关联的Action
     */
    @Override
    public void onMessageReceived(String action) {
        // Acts only on a connectivity change while the network is connected; other actions are
        // ignored.
        if (null == action) {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        } else {
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtil.isConnected(mContext)) {
                    // With no cached interstitial AdInfo it runs a full config load. Otherwise it
                    // downloads again from the config data already held, using the same type 2 as
                    // loadAd.
                    if (AdxCacheManager.getInstance().getInterstitialAdInfoCache() == null) {
                        LogUtil.i(TAG, "Network is already connected, start to load ad...");
                        loadAd();
                    } else {
                        // 网络已连接时，尝试开始下载
                        LogUtil.i(TAG, "Network is already connected, start to download ad resource...");
                        AdData adData = ADXConfigManager.getInstance().getConfigData(2);
                        if (adData != null && adData.getAdInfos() != null && !adData.getAdInfos().isEmpty()) {
                            downloadAd(adData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 广告曝光时回调该方法
     */
    protected void onAdPresent(AdData.AdInfo adInfo, String blockId) {
        // 曝光上报
        AdxReportHelper.report(adInfo, blockId, "05");
        // 上报给DSP平台
        if (adInfo.getEventTraking().getReportDataShowUrls() != null
                && !adInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
            // Each show-tracking URL is sent separately to the DSP. A null or empty list skips
            // this step, but the "05" report above is still sent.
            for (String url : adInfo.getEventTraking().getReportDataShowUrls()) {
                ReportHelper.getInstance().reportToDsp(url);
            }
        }
        // 回调
        if (null != mAdEventListener) {
            // The second argument is the fixed source name "Valretix".
            mAdEventListener.onAdShow(blockId, "Valretix");
        }
    }

    /**
     * 广告点击时回调该方法
     */
    protected void onAdClicked(AdData.AdInfo adInfo, String blockId) {
        // 点击上报
        AdxReportHelper.report(adInfo, blockId, "06");
        // 上报给DSP平台
        if (adInfo.getEventTraking().getReportDataClickUrls() != null
                && !adInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
            // Each click-tracking URL is sent separately; a null or empty list skips the loop.
            for (String url : adInfo.getEventTraking().getReportDataClickUrls()) {
                ReportHelper.getInstance().reportToDsp(url);
            }
        }
        // 回调
        if (null != mAdEventListener) {
            mAdEventListener.onAdClick(blockId);
        }
    }

    /**
     * 广告关闭时回调该方法
     */
    protected void onAdDismissed(AdData.AdInfo adInfo, String blockId) {
        // Cleared before reporting, so getCacheReady, and with it showAd, fails until a later
        // downloadAd sets a new ad. This prevents showing the same ad twice.
        this.mAdInfo = null;
        // 关闭上报
        AdxReportHelper.report(adInfo, blockId, "07");
        // 回调
        if (null != mAdEventListener) {
            mAdEventListener.onAdClose(blockId);
        }
    }

    /**
     * 广告失败时回调该方法
     */
    protected void onAdFailure(String blockId, ValretixAdsError errorType, String msg) {
        // 回调
        if (null != mAdEventListener) {
            // Only forwards to the listener; unlike the other hooks, it sends no report.
            mAdEventListener.onAdFailed(blockId, errorType, msg);
        }
    }
}
