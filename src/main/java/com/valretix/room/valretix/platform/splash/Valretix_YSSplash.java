/*
 * Shows a splash built from a native ad rendered in a downloaded HTML template. preload() reads
 * "time" and "htmlUrl" from the JSON app secret, then starts two independent jobs: a native ad
 * load through AdxAdNativeSDK and a fetch of the template file. Each job, when done, sets its own
 * flag (ad or html) inside a synchronized method. Whichever finishes second marks the status READY
 * and fires callAdEvent(2), so the order of completion does not matter. show() then builds a
 * SplashNativeView on the UI thread from the cached bean, template path, time, score and action
 * text. It relays the view's callbacks to exposure, close and click reporting on the SDK and to
 * base-class events.
 */
package com.valretix.room.valretix.platform.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.adx.AdxAdNativeSDK;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.ConfigManager;
import com.valretix.core.tasks.RGBAverageTask;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.platform.splash.SplashNativeView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Valretix_YSSplash extends BaseSplashPlatform {
	
	// ** 类名 **
    public static final String CLASS_NAME = "com.valretix.platform.splash.Valretix_YSSplash";

    // ** 平台名*/
    public static final String NAME = "Valretix_YS";

    // 当前平台版本
    public static final String VERSION = "6.5.0.0";

    private static final String TAG = "ValretixAds_" + Valretix_YSSplash.class.getSimpleName();

    /**
     * Moves to LOADING in performLoadAd, to READY once both the ad and the template are in place,
     * to FAILED on ad-load errors, and to FINISHED when the splash is presented.
     */
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    
    /** 时间 */
    private String mTime = "";
    /** 模板路径*/
    private String mHtmlUrl = "";
    /** 模板本地路径*/
    private String mHtmlPath = "";
    /** 评分 */
    private String mScore = "";
    /**
     * Button text copied from the loaded ad's actionText.
     */
    private String mAction = "";
    
    private SplashNativeView splashNativeView;
    
    /**
     * Completion flags for the template (html) and the ad (ad); reset together in performLoadAd
     * and read and written under the object lock.
     */
    private boolean html = false;
    private boolean ad = false;
    /**
     * Display bean assembled in onCacheReady from mNativeAdBeanPro plus the global app config;
     * show() needs it to be non-null.
     */
    private NativeAdBean mNativeAdBean;
    private AdxAdNativeSDK mAdxAdNativeSDK;
	private NativeAdBeanPro mNativeAdBeanPro;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
    	// No SDK manager is provided for this platform.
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

	@Override
	public void reportCloseSplashAd() {
		report(16);
	}

    @Override
    public void preload() {

        /*
         * parse app secret as json data
         */
        try {
            // getString throws JSONException for a missing key, so a secret lacking either "time"
            // or "htmlUrl" ends in 4002; a present but empty or null htmlUrl ends in 4003.
            JSONObject jsonSecret = new JSONObject(mAppSecret);
            mTime = jsonSecret.getString("time");
            mHtmlUrl = jsonSecret.getString("htmlUrl");
            
            if (TextUtils.isEmpty(mHtmlUrl)) {
            	callPreloadFailedEvent(4003, "third party appSecret is null");
                return;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Failed to parse \"appSecret\" as a JSONObject. Exception is " + e.getMessage());
            e.printStackTrace();
            callPreloadFailedEvent(4002, "fail to parse app secret");
            return;
        }
        
        LogUtil.i(TAG, "Valretix_YSSplash preload: " + mUniqueKey);
        
        // Both jobs start together; readiness waits on both through the html and ad flags.
        performLoadAd();
        obtainSplashHtmlTemplate();
    }
    
    private void performLoadAd()
    {
    	// A repeated preload while loading or already ready does nothing; INIT, FAILED and
    	// FINISHED states start a new load.
    	if (this.mStatusCode == ValretixAdsConfig.STATUS_CODE_LOADING || this.mStatusCode == ValretixAdsConfig.STATUS_CODE_READY) {

            LogUtil.d(TAG, "Third-party ads are being loaded or have been loaded.");
            return;
        }

        // Uses the same lock as the two synchronized completion methods, so a reset cannot
        // interleave with a flag check.
        synchronized (this) {
            html = false;
            ad = false;
        }
    	
        // The SDK and its listener are created once and reused; later loads only call loadAd().
        if(mAdxAdNativeSDK == null) {
            mAdxAdNativeSDK = new AdxAdNativeSDK();
            mAdxAdNativeSDK.init(getContext(), mAppKey, mThirdPartyBlockId, new InterstitialAdEventListener() {
                @Override
                public void onAdShow(String adInfo, String newParam) {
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
                public void onAdFailed(String adInfo, ValretixAdsError failedCode, String reason) {
                    LogUtil.d(TAG, "onAdFailed:Code:" + failedCode + ", Reason:" + reason);
                    mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                    callLoadFailedEvent(1800, reason);
                }

                @Override
                public void onCacheReady(String adInfo) {
                    // The loaded ad is read back from the native cache by media block id and the
                    // "Valretix" key.
                    mNativeAdBeanPro = NativeCacheManager.getInstance().getNativeCache(mMediaBlockId, "Valretix");

                    if(mNativeAdBeanPro == null) {
                        mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
                        callLoadFailedEvent(1800, "native ad cache is null");
                        return;
                    }
                    LogUtil.d(TAG, "onCacheReady:" + mNativeAdBeanPro);

                    /*
                     * Fill in the data to be used later in the facade SDK.
                     */
                    if(mNativeAdBean == null) {
                        mNativeAdBean = new NativeAdBean();
                    }
                    mNativeAdBean.platformName = NAME;
                    mNativeAdBean.desc = mNativeAdBeanPro.desc;
                    mNativeAdBean.iconUrl = mNativeAdBeanPro.iconUrl;
                    // Only the first image URL is used.
                    mNativeAdBean.imageUrl = mNativeAdBeanPro.imageUrl.get(0);
                    mNativeAdBean.title = mNativeAdBeanPro.title;
                    mScore = String.valueOf(mNativeAdBeanPro.score);
                    mAction = mNativeAdBeanPro.actionText;

                    // App icon, name and description come from global config type 4 when it is
                    // present.
                    AggregationConfigParser.RealConfig config = ConfigManager.get().getConfig(4);
                    if (config != null && config.globalConfig != null) {
                        mNativeAdBean.icon = config.globalConfig.icon;
                        mNativeAdBean.appName = config.globalConfig.appName;
                        mNativeAdBean.appDesc = config.globalConfig.appDesc;
                    }

                    // The icon URL is decoded as a local file path. The average color is computed
                    // on a new thread. Both success and failure mark the ad part done, so a failed
                    // color calculation never blocks readiness; it only leaves the color fields
                    // unset.
                    Bitmap bitmap = BitmapFactory.decodeFile(mNativeAdBean.iconUrl);
                    Thread thread = new Thread(new RGBAverageTask(bitmap, new RGBAverageTask.Callback() {
                        @Override
                        public void onSuccess(int r, int g, int b, int alpha) {
                            LogUtil.v(TAG, "The average color was calculated successfully, "
                                    + "(r, g, b) -> (" + r + ", " + g + ", " + b + ").");
                            mNativeAdBean.red = r;
                            mNativeAdBean.green = g;
                            mNativeAdBean.blue = b;
                            invokeCacheReadyIfHtmlOk(mNativeAdBean);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            LogUtil.w(TAG, "Failed to calculate the average color, error msg is " + errorMsg);
                            invokeCacheReadyIfHtmlOk(mNativeAdBean);
                        }
                    }));
                    thread.start();

                }
            });
            mAdxAdNativeSDK.loadAd();
        } else {
            mAdxAdNativeSDK.loadAd();
        }

        // Set after loadAd() is invoked.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
    }
    
    private void obtainSplashHtmlTemplate()
    {
    	// The download target uses getFileAllNameByUrl, while mHtmlPath, the path later given to
    	// the view, uses getFileNameByUrl.
    	String filePath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl);
    	
    	File htmlFile = new File(filePath);
    	// 本地文件
		mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);
    	// 本地已有模板则直接使用, 否则下载模板
    	if(htmlFile.exists())
    	{
    		// An existing local file is reused without downloading.
    		invokeCacheReadyIfAdOk();
    	}
    	else
    	{
    		HttpHelper.getInstance().rangeDownload(mHtmlUrl, filePath, new DownloadListener() {
				
				@Override
				public void onDownloadStarted() {}
				
				@Override
				public void onDownloadProcess(double currentSize, long totalSize) {
					
				}
				
				@Override
				public void onDownloadFailed(String reason) {
					// The html flag stays false here, so the status never reaches READY for this
					// load.
					callLoadFailedEvent(1800, reason);
				}
				
				@Override
				public void onDownloadCompleted() {
					
					invokeCacheReadyIfAdOk();
				}
			});
    	}
    	
    }
    
    /**
     * Runs gunzip on mHtmlUrl every time the template becomes available, whether cached or freshly
     * downloaded, before checking whether the ad half is done.
     */
    private synchronized void invokeCacheReadyIfAdOk() {

        html = true;
        IdsUtil.gunzip(mHtmlUrl);
        if (ad) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            callAdEvent(2);
        }
    }

    /**
     * The parameter shadows the field and is stored back into it.
     */
    private synchronized void invokeCacheReadyIfHtmlOk(NativeAdBean mNativeAdBean) {

        ad = true;
        this.mNativeAdBean = mNativeAdBean;
        if (html) {
            mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
            callAdEvent(2);
        }
    }

    @Override
    public void show() {

        LogUtil.i(TAG, "Valretix_YSSplash show: " + mUniqueKey);
        // Assumes onCacheReady has already filled mNativeAdBean; getContext() must offer
        // runOnUiThread because the view is built on the UI thread.
        mNativeAdBean.ourBlockId = mMediaBlockId;
        getContext().runOnUiThread(new Runnable() {


            @Override
            public void run() {

                report(4100);
                splashNativeView = new SplashNativeView();
                splashNativeView.showSplash(getContext(), mAdContainer, mNativeAdBean, mHtmlPath, mTime, mScore, mAction, new SplashAdListener() {
					
					@Override
					public void onTick(long millisUntilFinished) {}
					
					/**
					 * 用户点击了，退出开屏广告界面
					 */
					@Override
					public void onAdSkip(long millisUntilFinished) {
						callAdEvent(64);
					}
					
					@Override
					public void onAdsReady(String str) {}
					
					@Override
					public void onAdsPresent(String str) {
						// On display the status becomes FINISHED and exposure is reported;
						// callAdEvent(64) is then fired immediately.
						mStatusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
						if (mAdxAdNativeSDK != null) {
							mAdxAdNativeSDK.onAdExposure(mNativeAdBeanPro);
						}
						
						/**
						 * 选取型自动关闭开屏
						 */
						callAdEvent(64);
					}
					
					@Override
					public void onAdsFailure(String str, int errCode, String reason) {
						// The show-or-load failure split is chosen by isCallShow, as in
						// ValretixSplash.
						if (isCallShow) {
							// Unlike ValretixSplash, the message is str, not the code and reason.
							callShowFailedEvent(2600, str);
						} else {
							callLoadFailedEvent(1800, str);
						}
						
					}
					
					@Override
					public void onAdsDismissed(String str, int errCode) {
						// The close is reported to the SDK before the base-class event 16.
						if (mAdxAdNativeSDK != null) {
							mAdxAdNativeSDK.onAdClose(mNativeAdBeanPro);
						}
						
						callAdEvent(16);
					}
					
					@Override
					public void onAdsClick(String str) {
						if (mAdxAdNativeSDK != null) {
							mAdxAdNativeSDK.onAdClick(getContext(), mNativeAdBeanPro);
						}
						callAdEvent(8);
						/*
                        Close the splash after a click unless the ad's jump type is 3.
                         */
						try {
							// isClose stays false when the SDK is gone, when no AdInfo is found,
							// or when the jump type is 3. Any other jump type dismisses the splash
							// via onAdsDismissed. Any exception thrown during the lookup also
							// dismisses.
							boolean isClose = false;
							if (mAdxAdNativeSDK != null) {
								AdData.AdInfo info = mAdxAdNativeSDK.
										getAdInfo(mNativeAdBeanPro.adId);
								if (info == null || info.getBasicInfo().getJumpType() == 3) {
									isClose = false;
								} else {
									isClose = true;
								}
							}

							if (isClose) {
								onAdsDismissed(str, 0);
							}

						} catch (Exception e) {
							e.printStackTrace();
							onAdsDismissed(str, 0);
						}
					}
				});
                
            }
        });
    }

    @Override
    public int getStatusCode(String thirdPartyAppKey) {

        return mStatusCode;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {

    	// Releases the view and drops the SDK reference; the status code and flags are left as
    	// they are.
    	if(splashNativeView != null)
    	{
    		splashNativeView.onDestroy();
    	}
    	
        if (mAdxAdNativeSDK != null) {

            mAdxAdNativeSDK = null;
        }
    }
}
