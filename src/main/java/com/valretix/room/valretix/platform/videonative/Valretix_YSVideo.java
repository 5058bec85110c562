/*
 * Wraps a native ad from AdxAdNativeSDK and a downloaded HTML file as a video platform. preload
 * reads time and htmlUrl from mAppSecret, starts the SDK load and, in parallel, finds or downloads
 * the HTML file. The ad and html flags each record one finished half, and whichever half finishes
 * second sets READY and fires callAdEvent(2). show packs the cached ad fields into a
 * NativeCustomBean and hands it to VideoNativeManager, whose listener drives status, reports,
 * click forwarding and the reward callback. show depends on onCacheReady having run, since
 * mNativeAdBean is only created there.
 */
package com.valretix.room.valretix.platform.videonative;

import android.app.Activity;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_Valretix_YSVideo";
    public static final String NAME = "Valretix_YS";
    public static final String CLASS_NAME = "com.valretix.platform.videonative.Valretix_YSVideo";
    public static final String VERSION = "6.5.0.0";
    private AdxAdNativeSDK mAdxAdNativeSDK;
    /**
     * Goes from INIT to LOADING in preload, to READY once both halves arrive, to FAILED on SDK
     * failure, and to FINISHED when playback starts.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private String mTime = "";
    private String mHtmlUrl = "";
    private String mHtmlPath = "";
    private String mScore = "";
    private String mAction = "";
    /**
     * Set once the HTML file is on disk, whether found or downloaded; cleared only in
     * onVideoFinished.
     */
    private boolean html = false;
    /**
     * Set in onCacheReady; together with html it gates readiness, and is cleared only in
     * onVideoFinished.
     */
    private boolean ad = false;
    /**
     * Reward outcome from the latest onReward, read by onVideoFinished; reset in preload and show
     * so a previous showing's result does not carry over.
     */
    boolean isReward = false;
    private NativeAdBean mNativeAdBean;
    private NativeAdBeanPro mNativeAdBeanPro;

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Valretix_YS getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void init(String mediaBlockId, String strategyId, String thirdPartySdkId,
                     String appKey, int lifecycleInMin, boolean isServerSide, boolean isTestMode) {
        super.init(mediaBlockId, strategyId, thirdPartySdkId, appKey, lifecycleInMin, isServerSide, isTestMode);
        isDSP = true;
    }

    @Override
    public void preload() {
        isReward = false;
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        LogUtil.i(TAG, "Valretix_YS preload: " + getMediaBlockId());
        // mAppSecret must be a JSON object with string keys time and htmlUrl; a parse error or a
        // missing key reports failure 4003 and returns before any SDK or download work starts.
        try {
            JSONObject object = new JSONObject(mAppSecret);
            mTime = object.getString("time");
            mHtmlUrl = object.getString("htmlUrl");

        } catch (JSONException e) {
            e.printStackTrace();
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }
        // The SDK and its listener are built once per adapter; later preloads reuse them and only
        // call loadAd again.
        if (mAdxAdNativeSDK == null) {

            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(getContext(), mAppKey, mThirdPartyBlockId, new InterstitialAdEventListener() {


                @Override
                public void onAdShow(String platform, String blockId) {
                    LogUtil.d(TAG, "onAdShow");
                }

                @Override
                public void onAdClick(String platform) {
                    LogUtil.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClose(String platform) {
                    LogUtil.d(TAG, "onAdClose");
                }

                @Override
                public void onAdFailed(String platform, ValretixAdsError valretixAdsError, String s) {
                    LogUtil.d(TAG, "onAdFailed:" + s);
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1800, s);
                }

                @Override
                public void onCacheReady(String platform) {
                    LogUtil.d(TAG, "onCacheReady");
                    // Takes the ad the SDK cached under this media block and the key "Valretix",
                    // then copies the first image, the text fields, the score and the action text
                    // into the bean that show uses.
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mMediaBlockId, "Valretix");

                    if (mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }
                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;
                    ad = true;
                    // If the HTML half finished first, this callback is the second arrival and
                    // completes the load.
                    if (html) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        callAdEvent(2);
                    }
                }
            });
        }

        mAdxAdNativeSDK.loadAd();
        // Existence is checked on the name from getFileAllNameByUrl, while mHtmlPath keeps the
        // name from getFileNameByUrl, which is the path show passes on.
        File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
        // Example: if an earlier preload already fetched the file, html becomes true here, and
        // READY fires at once when ad is already true, or later from onCacheReady.
        if (file.exists()) {//html文件已下载
            html = true;
            IdsUtil.gunzip(mHtmlUrl);
            if (ad) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                callAdEvent(2);
            }
        } else {
            HttpHelper.getInstance().rangeDownload(mHtmlUrl, ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl), new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProcess(double currentLength, long fileLength) {

                }

                @Override
                public void onDownloadCompleted() {
                    LogUtil.d(TAG, "onDownloadCompleted");
                    html = true;
                    IdsUtil.gunzip(mHtmlUrl);
                    if (ad) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        callAdEvent(2);
                    }
                }

                @Override
                public void onDownloadFailed(String errorMessage) {
                    LogUtil.d(TAG, "onDownloadFailed: " + errorMessage);
                    // html stays false here, so a later onCacheReady cannot mark this load ready.
                    callLoadFailedEvent(1800, errorMessage);
                }
            });
        }

    }

    @Override
    public void show() {
        isReward = false;
        LogUtil.i(TAG, "Valretix_YS show: " + mMediaBlockId);
        // mNativeAdBean is only created in onCacheReady, so show must follow a preload that
        // reached that callback.
        mNativeAdBean.ourBlockId = mMediaBlockId;
        report(4100);
        NativeCustomBean customBean = new NativeCustomBean(mMediaBlockId,
                mNativeAdBean, mHtmlPath, mTime, mScore, mAction);

        VideoNativeManager.getInstance().showAd(getContext(), customBean, new VideoEventListener() {
            @Override
            public void onVideoStarted(String s, String s1) {
                LogUtil.d(TAG, "onVideoStarted");
                // Once playback starts, getStatusCode no longer returns READY for this loaded ad.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
                report(4100);
                report(4);
            }

            @Override
            public void onVideoClicked(String s) {
                LogUtil.d(TAG, "onVideoClicked");
                Activity activity = VideoNativeManager.getInstance().getActivity();
                // The click reaches the SDK only while the Activity registered in
                // VideoNativeManager exists and is not finishing; callAdEvent(8) fires either way.
                if (mAdxAdNativeSDK != null && activity != null && !activity.isFinishing()) {
                    mAdxAdNativeSDK.onAdClick(activity, mNativeAdBeanPro);
                }
                callAdEvent(8);
            }

            @Override
            public void onVideoFinished(String s) {
                LogUtil.d(TAG, "onVideoFinished:" + isReward);
                // Clearing both flags makes the next load wait for both the ad and the HTML again
                // before it signals ready.
                ad = false;
                html = false;
                // Passes the value stored by onReward, so a reward that arrives after finish is
                // not seen here and false is passed instead.
                callReward(isReward);
                callAdEvent(16);
            }

            @Override
            public void onAdLoaded(String s) {
            }

            @Override
            public void onAdLoadFailed(String s, ValretixAdsError valretixAdsError, String s1) {
            }

            @Override
            public void onUnlockPlatform(int i) {

            }

            @Override
            public void onPlayFailed(String s) {
                LogUtil.d(TAG, "onPlayFailed");
                callShowFailedEvent(2600, "unknown why play failed");
            }

            @Override
            public void onReward(String ourBlockId, boolean rewarded) {
                LogUtil.d(TAG, "onVideoFinished:" + rewarded);
                isReward = rewarded;
            }
        });
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return null;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }
}
