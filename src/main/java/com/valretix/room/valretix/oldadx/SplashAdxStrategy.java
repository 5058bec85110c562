/*
 * Loads and displays one splash ad for a block ID, reporting progress and failures to a caller's
 * listener. The constructor checks the activity, wraps the listener so tracking reports go out
 * before each event is forwarded, and arms a 5-second config timeout. downloadAndShowAd then takes
 * parsed AdData, swaps the config timeout for a loading timeout, and reuses a cached copy of the
 * first image or downloads it. It checks the image against screen orientation and builds a
 * SplashAdView on the main thread. Three timeout Runnables on mMainHandler read the shared
 * isConfig, isShowing and isLoadingTimeout flags, and dispatchErrorCallback cancels them before
 * any reported failure.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adx.SplashAdView;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.BitmapUtil;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.listener.SplashAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SplashAdxStrategy {

    /**
     * Holds the application context rather than the activity, so this field keeps no activity
     * alive.
     */
    private Context mContext;

    private SplashAdView mSplashAdView;
    private SplashAdListener mSplashAdListener;

    /**
     * Set only by downloadAndShowAd; the wrapped listener reads mAdInfo's tracking URLs, so it
     * must be set before the view can fire events.
     */
    private AdData mAdData;
    private AdData.AdInfo mAdInfo;

    private String mOurBlockId;
    /**
     * Weak references, so a pending download or timeout does not keep the screen alive;
     * showSplashAd skips showing if either has been cleared.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<ViewGroup> mContainer;

    /**
     * Each task field keeps its pending Runnable so it can be removed from mMainHandler; null
     * means not armed or already cancelled.
     */
    private LoadingTimeoutDetectionTask mLoadingTimeoutDetectionTask;
    private ShowingTimeoutDetectionTask mShowingTimeoutDetectionTask;
    private ConfigTimeoutDetectionTask mConfigTimeoutDetectionTask;
    private Handler mMainHandler;

    private String mCoreImageUrl;
    private String mCoreImageLocalPath;

    /**
     * Volatile because downloadAndShowAd and the download callback may run off the main thread
     * while the timeout tasks read these flags on it.
     */
    private volatile boolean isConfig;
    /**
     * Written in showAd and read by the timeout tasks, all on the main thread.
     */
    private boolean isShowing;
    private volatile boolean isLoadingTimeout;

    private static final String TAG = "ValretixAds_SplashAdxStrategy";
    /**
     * Milliseconds the constructor waits for downloadAndShowAd before reporting a config timeout.
     */
    private static final long THRESHOLD_TIMEOUT = 5000L;

    public SplashAdxStrategy(Activity activity, ViewGroup viewGroup, String blockId, SplashAdListener listener) {
        // isDestroyed exists only from API 17, hence the version guard. On early return
        // mSplashAdListener and mMainHandler stay null, so a later downloadAndShowAd ends in
        // dispatchErrorCallback, which returns without reporting.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            if (listener != null) {
                listener.onAdsFailure(blockId, 4004, "Activity is null of destroy");
            }
            return;
        }

        this.mContext = activity.getApplicationContext();
        this.mOurBlockId = blockId;
        this.mActivity = new WeakReference<>(activity);
        this.mContainer = new WeakReference<>(viewGroup);
        // Wraps the caller's listener to report tracking events before forwarding
        this.mSplashAdListener = new SplashAdListener() {
            @Override
            public void onAdsReady(String ourBlockId) {

            }

            @Override
            public void onAdsPresent(String ourBlockId) {
                // Each DSP show URL is reported, then AdxReportHelper with "05", and only then is
                // the caller told.
                if (mAdInfo.getEventTraking().getReportDataShowUrls() != null && !mAdInfo.getEventTraking().getReportDataShowUrls().isEmpty()) {
                    for (String s : mAdInfo.getEventTraking().getReportDataShowUrls()) {
                        ReportHelper.getInstance().reportToDsp(s);
                    }
                }

                AdxReportHelper.report(mAdInfo, mOurBlockId, "05");
                if (listener != null) {
                    listener.onAdsPresent(ourBlockId);
                }
            }

            @Override
            public void onAdsClick(String ourBlockId) {
                LogUtil.d(TAG, "onAdClicked");
                if (mAdInfo.getEventTraking().getReportDataClickUrls() != null && !mAdInfo.getEventTraking().getReportDataClickUrls().isEmpty()) {
                    for (String s : mAdInfo.getEventTraking().getReportDataClickUrls()) {
                        ReportHelper.getInstance().reportToDsp(s);
                    }
                }

                AdxReportHelper.report(mAdInfo, mOurBlockId, "06");
                if (listener != null) {
                    listener.onAdsClick(ourBlockId);
                }
            }

            @Override
            public void onAdSkip(long userTime) {
                LogUtil.d(TAG, "userTime-->" + userTime);
                // The skip time is narrowed to int and stored on mAdInfo before the "16" report,
                // so the report carries it.
                mAdInfo.setpUsedTime((int) userTime);
                AdxReportHelper.report(mAdInfo, mOurBlockId, "16");
                if (listener != null) {
                    listener.onAdSkip(userTime);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onAdsDismissed(String s, int platformType) {
                LogUtil.d(TAG, "onAdDismissed");
                AdxReportHelper.report(mAdInfo, mOurBlockId, "07");
                if (listener != null) {
                    listener.onAdsDismissed(s, platformType);
                }
            }

            @Override
            public void onAdsFailure(String s, int i, String s1) {
                if (listener != null) {
                    listener.onAdsFailure(s, i, s1);
                }
            }
        };

        mMainHandler = new Handler(Looper.getMainLooper());
        // If downloadAndShowAd has not set isConfig within 5000 ms, the config task reports 10005.
        mMainHandler.postDelayed(mConfigTimeoutDetectionTask = new ConfigTimeoutDetectionTask(), THRESHOLD_TIMEOUT);
    }

    public void onResume() {
        if (mSplashAdView != null) {
            mSplashAdView.onResume();
        }
    }

    public void onPause() {
        if (mSplashAdView != null) {
            mSplashAdView.onPause();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops all three timeouts and any showAd still queued, so
     * none fires after teardown.
     */
    public void onDestroy() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mSplashAdView != null) {
            mSplashAdView.onDestroy();
            mSplashAdView = null;
        }
    }

    /**
     * An empty ad list returns without a failure callback; the config timeout stays armed and
     * reports 10005 after 5 s.
     */
    public void downloadAndShowAd(AdData adData) {
        if (adData.getAdInfos() == null || adData.getAdInfos().size() == 0) {
            return;
        }

        // Only the first AdInfo is used; any others are ignored.
        final AdData.AdInfo adInfo = adData.getAdInfos().get(0);
        if (adInfo.getBasicInfo() == null || adInfo.getExtraInfo() == null) {
            dispatchErrorCallback(mOurBlockId, 10003, "AdInfo basic info or extra info is null.");
            return;
        }

        // mActivity is null when the constructor rejected the activity, which also lands here.
        if (mActivity == null || mActivity.get() == null || mActivity.get().isFinishing()) {
            dispatchErrorCallback(mOurBlockId, 10002, "Activity may be destroyed.");
            return;
        }

        this.mAdData = adData;
        this.mAdInfo = adInfo;
        // isConfig is set first so a config task already running sees it and only logs.
        this.isConfig = true;

        if (mConfigTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mConfigTimeoutDetectionTask);
            mConfigTimeoutDetectionTask = null;
        }

        LogUtil.d(TAG, "Adx splash ads parse config waiting time --> " + mAdInfo.getExtraInfo().getWaitTime());
        // waitTime is in seconds, so a waitTime of 3 arms the loading timeout at 3000 ms. The
        // download starts after it is armed, so a slow download is also bounded by it.
        mMainHandler.postDelayed(mLoadingTimeoutDetectionTask = new LoadingTimeoutDetectionTask(), TimeUnit.SECONDS.toMillis(mAdInfo.getExtraInfo().getWaitTime()));
        downloadResource(adInfo);
    }

    private void downloadResource(final AdData.AdInfo adInfo) {
        LogUtil.d(TAG, "Adx splash ads download resource, current thread name --> " + Thread.currentThread().getName());

        AdData.BasicInfo basicInfo = adInfo.getBasicInfo();
        int installDirectType = basicInfo.getInstallDirectType();
        String appPkg = basicInfo.getPackageName();
        // For installDirectType 1 with a package name, an app that is already installed ends the
        // load with 10001 before anything is downloaded.
        if (installDirectType == 1 && !TextUtils.isEmpty(appPkg)) {
            boolean installAppResult = ContextUtil.isApplicationInstalled(mContext, appPkg);
            if (installAppResult) {
                LogUtil.d(TAG, "The application " + appPkg + " is already installed.");
                dispatchErrorCallback(mOurBlockId, 10001, "The application is already installed.");
                return;
            }
        }

        AdData.ExtraInfo extraInfo = adInfo.getExtraInfo();
        if (extraInfo.getImgUrls() == null || extraInfo.getImgUrls().isEmpty()) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image list is empty.");
            return;
        }

        // "03" is reported once the image list is known to be non-empty, before the URL and file
        // name are checked.
        AdxReportHelper.report(adInfo, mOurBlockId, "03");

        mCoreImageUrl = extraInfo.getImgUrls().get(0);
        if (TextUtils.isEmpty(mCoreImageUrl)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url. is empty.");
            return;
        }

        // The cache file name comes from the URL, so the same URL maps to the same file under
        // AD_SPLASH_ROOT_PATH and is reused.
        String name = IdsUtil.getFileAllNameByUrl(mCoreImageUrl);
        if (TextUtils.isEmpty(name)) {
            dispatchErrorCallback(mOurBlockId, 10003, "Splash ad core image url is empty.");
            return;
        }

        mCoreImageLocalPath = ValretixAdsConfig.AD_SPLASH_ROOT_PATH + name;

        File file = new File(mCoreImageLocalPath);
        // A cached file skips the download but still reports "04" before showing, matching the
        // download path.
        if (file.exists()) {
            AdxReportHelper.report(adInfo, mOurBlockId, "04");
            showSplashAd(adInfo);
        } else {
            File dir = new File(ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
            // mkdirs runs only when the folder is missing; its failure ends the load with 10012.
            if (!dir.exists() && !dir.mkdirs()) {
                dispatchErrorCallback(mOurBlockId, 10012, "Splash cache folder do not exist.");
                return;
            }

            // The download callbacks may arrive off the main thread; showSplashAd posts to the
            // main thread when needed.
            HttpHelper.getInstance().rangeDownload(mCoreImageUrl, mCoreImageLocalPath, new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    AdxReportHelper.report(adInfo, mOurBlockId, "04");
                    showSplashAd(adInfo);
                }

                @Override
                public void onDownloadFailed(String path) {
                    LogUtil.d(TAG, "Failed to download splash ad core image from " + mCoreImageUrl);
                    dispatchErrorCallback(mOurBlockId, 10012, "Failed to download splash ad core image.");
                }

                @Override
                public void onDownloadProcess(double fileSize, long downloadedSize) {

                }
            });
        }
    }

    private void showSplashAd(AdData.AdInfo adInfo) {
        // Once the loading timeout has fired and reported failure, a late download completion is
        // ignored.
        if (isLoadingTimeout) {
            return;
        }
        LogUtil.d(TAG, "chosePlatformAndShow waitTime-->" + adInfo.getExtraInfo().getWaitTime());
        // A showTime of zero or less is replaced by 5 seconds on adInfo itself, so the showing
        // timeout is at least 5000 ms.
        if (adInfo.getExtraInfo().getShowTime() <= 0) {
            adInfo.getExtraInfo().setShowTime(5L);
        }

        // The showing timeout is armed before the file and size checks; a failing check reports
        // through dispatchErrorCallback, which removes it again.
        mMainHandler.postDelayed(mShowingTimeoutDetectionTask = new ShowingTimeoutDetectionTask(), TimeUnit.SECONDS.toMillis(adInfo.getExtraInfo().getShowTime()));
        File file = new File(mCoreImageLocalPath);
        if (file.exists()) {
            if (checkLocalImageSize(mCoreImageLocalPath)) {
                // If the activity or container has been collected, nothing is shown or reported
                // here; the showing timeout later reports 10005 because isShowing stays false.
                if (mActivity != null && mActivity.get() != null && mContainer != null && mContainer.get() != null) {
                    final Activity activity = mActivity.get();
                    final ViewGroup adContainer = mContainer.get();

                    // On the main thread the view is built at once; otherwise the build is posted
                    // so views are touched only on the main thread.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        showAd(activity, adContainer);
                    } else {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAd(activity, adContainer);
                            }
                        });
                    }
                }
            } else {
                // checkLocalImageSize has already reported 10009, so the bad file is just deleted
                // and the next load downloads it again.
                file.delete();
            }
        } else {
            LogUtil.w(TAG, "Adx splash ads local cache is invalid.");
            dispatchErrorCallback(mOurBlockId, 10012, "Adx splash ads local cache is invalid.");
        }
    }

    private void showAd(Activity activity, ViewGroup container) {
        // A loading timeout that already reported failure means the ad is not shown.
        if (isLoadingTimeout) {
            // The showing timeout is cancelled so it does not report a second failure after the
            // loading timeout's.
            if (mShowingTimeoutDetectionTask != null) {
                mMainHandler.removeCallbacks(mShowingTimeoutDetectionTask);
                mShowingTimeoutDetectionTask = null;
            }
            return;
        }
        isShowing = true;
        // isShowing is set before the view is built, so timeout tasks that run afterwards only
        // log.
        mSplashAdView = new SplashAdView(activity, container, mAdData, mCoreImageLocalPath, mSplashAdListener);
    }

    private boolean checkLocalImageSize(String localImageFilePath) {
        // A width or height of -1 marks a file that could not be measured; this method checks for
        // that below.
        int[] imageSizeArray = BitmapUtil.getImageDimenByPathName(localImageFilePath);

        int imageWidth = imageSizeArray[0];
        int imageHeight = imageSizeArray[1];

        LogUtil.d(TAG, "Adx splash ad image size [" + imageWidth + ", " + imageHeight + "].");

        if (imageWidth == -1 || imageHeight == -1) {
            LogUtil.w(TAG, "Adx splash ads local image file is damaged.");
            dispatchErrorCallback(mOurBlockId, 10009, "Adx splash ads local image file is damaged.");
            return false;
        }

        // Equal sides pass either orientation; for example, 1080x1920 passes in portrait but fails
        // in landscape with 10009.
        if (ScreenUtil.isPortrait(mContext)) {
            if (imageHeight < imageWidth) {
                LogUtil.w(TAG, "The screen is portrait but imageHeight < imageWidth.");
                dispatchErrorCallback(mOurBlockId, 10009, "The screen is portrait but imageHeight < imageWidth.");
                return false;
            }
        } else {
            if (imageWidth < imageHeight) {
                LogUtil.w(TAG, "The screen is landscape but imageWidth < imageHeight");
                dispatchErrorCallback(mOurBlockId, 10009, "The screen is landscape but imageWidth < imageHeight.");
                return false;
            }
        }

        return true;
    }

    private void dispatchErrorCallback(String blockId, int errorCode, String message) {
        // The config, loading and showing timeouts are cancelled, so they do not report a second
        // failure. Without a listener the constructor returned early and has already reported
        // 4004.
        if (mSplashAdListener == null) {
            return;
        }
        if (mConfigTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mConfigTimeoutDetectionTask);
            mConfigTimeoutDetectionTask = null;
        }
        if (mLoadingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mLoadingTimeoutDetectionTask);
            mLoadingTimeoutDetectionTask = null;
        }
        if (mShowingTimeoutDetectionTask != null) {
            mMainHandler.removeCallbacks(mShowingTimeoutDetectionTask);
            mShowingTimeoutDetectionTask = null;
        }
        // The failure goes through the wrapped listener, so the caller gets it without tracking
        // reports.
        mSplashAdListener.onAdsFailure(blockId, errorCode, message);
    }

    private class ConfigTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            // isConfig is false only if downloadAndShowAd never got past its checks within 5000
            // ms.
            if (!isConfig) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "ValreTix-Adx splash ads get config timeout...");
            } else {
                LogUtil.d(TAG, "Adx splash ads get config ticked.");
            }
        }
    }

    private class LoadingTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            if (!isShowing) {
                // The flag is set before reporting so showSplashAd and showAd drop a late image
                // instead of showing it after the failure.
                isLoadingTimeout = true;
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "Adx splash ads parse config timeout.");
            } else {
                LogUtil.d(TAG, "Adx splash ads parse config ticked");
            }
        }
    }

    private class ShowingTimeoutDetectionTask implements Runnable {
        @Override
        public void run() {
            // Fires showTime seconds after showSplashAd; it reports failure only if showAd never
            // built the view.
            if (!isShowing) {
                mSplashAdListener.onAdsFailure(mOurBlockId, 10005, "SplashAd show getTimeOut");
            } else {
                LogUtil.d(TAG, "chosePlatformAndShow ticked");
            }
        }
    }
}
