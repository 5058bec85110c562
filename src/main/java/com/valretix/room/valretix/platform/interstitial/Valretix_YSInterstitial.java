/*
 * Serves a native ad rendered through a downloaded HTML template as an interstitial. preload
 * parses the app secret JSON for a time value and a template URL, starts a native ad load, then
 * fetches the template. Readiness needs both halves: adReady is set when the ad material arrives
 * and htmlReady when the template is on disk, and whichever path sees both set marks the status
 * ready. show bundles material, template path, time, score and action text for the interstitial
 * native manager and forwards exposure, click and close back to the native SDK. Status lives in a
 * field moved by these callbacks.
 */
package com.valretix.room.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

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
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.valretix.oldadx.AdxInterstitialNativeManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏原生广告
 */
public class Valretix_YSInterstitial extends BaseInsertPlatform {

    public static final String VERSION = "6.5.0.0";
    public static final String NAME = "Valretix_YS";
    private static final String TAG = "ValretixAds_Valretix_YSInterstitial";
    public static final String CLASS_NAME = "com.valretix.platform.interstitial.Valretix_YSInterstitial";

    /**
     * Moves between INIT, FAILED, READY and FINISHED as preload, download and show callbacks run.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    /**
     * mTime and mHtmlUrl come from the app secret; mHtmlPath is the template location handed to
     * show; mScore and mAction come from the loaded material.
     */
    private String mTime = "";
    private String mHtmlUrl = "";
    private String mHtmlPath = "";
    private String mScore = "";
    private String mAction = "";
    private NativeAdBean mNativeAdBean;
    private NativeAdBeanPro mNativeAdBeanPro;
    /**
     * The two readiness halves; both are cleared when the ad is shown, so the next round must
     * obtain both again.
     */
    private boolean htmlReady = false;
    private boolean adReady = false;

    private AdxAdNativeSDK mAdxAdNativeSDK;

    @Override
    public void init(String appPid, String appKey, String thirdPartyBlockId, String appSecret,
                     int weight, boolean isHttps, boolean autoReportEvent) {
        isDSP = true; // 是dsp
        // Code 2 is cancelled for auto report before the base init; this class calls report(2)
        // itself once both halves are ready.
        cancelAutoReport(2);
        super.init(appPid, appKey, thirdPartyBlockId, appSecret, weight, isHttps, autoReportEvent);
    }


    @Override
    public void preload() {
        LogUtil.i(TAG, "Valretix_YSInterstitial preload: " + mUniqueKey);

        // An empty secret fails preload with 4003 before anything loads, leaving the status
        // untouched.
        if (TextUtils.isEmpty(mAppSecret)) {
            LogUtil.e(TAG, "Preload failure, Valretix app secret is empty, please check the server config.");
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }

        try {
            // The secret must be a JSON object with string keys "time" and "htmlUrl"; bad JSON or
            // a missing key throws JSONException and fails with 4002.
            JSONObject appSecretJson = new JSONObject(mAppSecret);
            mTime = appSecretJson.getString("time");
            mHtmlUrl = appSecretJson.getString("htmlUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            callPreloadFailedEvent(4002, "fail to parse app secret");
            return;//直接返回
        }

        // A present but empty htmlUrl is the only preload check here that also sets the status to
        // FAILED.
        if (TextUtils.isEmpty(mHtmlUrl)) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            LogUtil.e(TAG, "Preload failure, mHtmlUrl is empty, the server config may be error.");
            callPreloadFailedEvent(4012, "url for ad invalid");
            return;//直接返回
        }

        // The SDK and its listener are created once per instance; later preloads only load again.
        if (null == mAdxAdNativeSDK) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            // 初始化sdk
            mAdxAdNativeSDK.init(getContext(), mAppKey, mThirdPartyBlockId, new InterstitialAdEventListener() {
                @Override
                public void onAdShow(String s,String s1) {
                    LogUtil.d(TAG, "onAdShow");
                }

                @Override
                public void onAdClick(String s) {
                    LogUtil.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClose(String s) {
                    LogUtil.d(TAG, "onAdClose");
                }

                @Override
                public void onAdFailed(String s,ValretixAdsError valretixAdsError,String msg) {
                    LogUtil.d(TAG, "onAdFailed:" + msg);
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1800, msg);
                }

                @Override
                public void onCacheReady(String s) {
                    LogUtil.d(TAG, "onCacheReady : " + s);
                    // 拿到素材 适用于插屏
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mThirdPartyBlockId, "Valretix");
                    if (null == mNativeAdBean){
                        mNativeAdBean = new NativeAdBean();
                    }
                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;

                    // The numeric score is turned into a string for the template bundle.
                    mScore = mNativeAdBeanPro.score + "";
                    mAction = mNativeAdBeanPro.actionText;
                    adReady = true;
                    // Ready is announced here only when the template arrived first; otherwise the
                    // template path announces it.
                    if (htmlReady){
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        // 可以给回调准备就绪了
                        report(2);
                        callAdEvent(2);
                    }
                }
            });
        }
        mAdxAdNativeSDK.loadAd();


        // 拿到缓存的资源
        obtainHtmlTemplate();
    }



    private void obtainHtmlTemplate() {
        // Two names come from the URL: the download target uses getFileAllNameByUrl, the path
        // given to show uses getFileNameByUrl, both under AD_HTML_ROOT_PATH.
        String filePath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
        File file = new File(filePath);
        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);

        // An existing file counts as cached: nothing is downloaded, it is passed through
        // IdsUtil.gunzip and marked ready, and if the ad is already in, the status becomes ready
        // with report(2).
        if (file.exists()) {
            htmlReady = true;
            IdsUtil.gunzip(mHtmlUrl);;
            if (adReady){
                mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                // 可以给回调准备就绪了
                report(2);
            }
        } else {
            // Otherwise the template is range-downloaded to filePath; completion unpacks it and,
            // with the ad in, sets ready, reports 2 and fires event 2, while failure sets FAILED
            // and raises load failure 1800.
            HttpHelper.getInstance().rangeDownload(mHtmlUrl, filePath, new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadProcess(double process, long total) {

                }

                @Override
                public void onDownloadCompleted() {
                    LogUtil.d(TAG, "onDownloadCompleted");
                    htmlReady = true;
                    IdsUtil.gunzip(mHtmlUrl);
                    if (adReady){
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
                        // 可以给回调准备就绪了
                        report(2);
                        callAdEvent(2);
                    }
                }

                @Override
                public void onDownloadFailed(String message) {
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1800, message);
                }
            });
        }
    }


    @Override
    public void show() {
        LogUtil.i(TAG, "Valretix_YSInterstitial show: " + mUniqueKey);
        // Event 4100 is reported before the show request, without checking the status first.
        report(4100);
        NativeCustomBean nativeCustomBean = new NativeCustomBean(mThirdPartyBlockId, mNativeAdBean, mHtmlPath, mTime, mScore, mAction);
        AdxInterstitialNativeManager.getInstance().showAd(getContext(), nativeCustomBean, new InterstitialAdEventListener() {
            @Override
            public void onAdShow(String adUnitId, String ext) {
                LogUtil.d(TAG, "onAdShow");
                if (mAdxAdNativeSDK != null){
                    mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
                }
                // Showing consumes both halves, so status stays FINISHED until a later preload
                // reaches ready again.
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED; // 显示中
                adReady = false;
                htmlReady = false;
                callAdEvent(4);
            }

            @Override
            public void onAdClick(String adUnitId) {
                LogUtil.d(TAG, "onAdClick");
                Activity mActivity = AdxInterstitialNativeManager.getInstance().getActivity();
                // The click is forwarded to the SDK only while the manager's activity exists and
                // is not finishing; base event 8 fires either way.
                if (mAdxAdNativeSDK != null && mActivity !=null && !mActivity.isFinishing()){
                    mAdxAdNativeSDK.onAdClick(mActivity, mNativeAdBeanPro);
                }
                callAdEvent(8); // 点击
            }

            @Override
            public void onAdFailed(String adUnitId, ValretixAdsError errorCode, String msg) {
                mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                // After show was called the failure is a show failure (2600), otherwise a load
                // failure (1800); both set FAILED.
                if (isCallShow) {
                    callShowFailedEvent(2600, msg);
                } else {
                    callLoadFailedEvent(1800, msg);
                }
            }

            @Override
            public void onCacheReady(String adUnitId) {
            }

            @Override
            public void onAdClose(String s) {
                LogUtil.d(TAG, "onAdClose");
                // Close is passed to the native SDK with the same material bean before base event
                // 16 fires.
                if (mAdxAdNativeSDK != null){
                    mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
                }
                callAdEvent(16); // 关闭
            }
        });
    }

    @Override
    public int getStatusCode(String pid) {
        LogUtil.i(TAG, "Valretix_YSInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return null;
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }
}
