/*
 * Follows the same flow as GDT2Interstitial but uses the full-screen calls: preload creates the ad
 * once and calls loadFullScreenAD, and show reaches showFullScreenAD on the UI thread. The
 * listener sets mStatusCode to ready or failed and passes SDK callbacks on as ad events. init
 * calls cancelAutoReport(4), and onADExposure sends report(4) itself. getThirdPartyName returns
 * "GDT_CY", which tells this class apart from the other one.
 */
package com.valretix.room.gdt.platform.interstitial;

import android.os.Looper;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.room.gdt.platform.thirdparty.GDTSDKManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Interstitial Platform For GDT
 *
 */
public class GDT_CYInterstitial extends BaseInsertPlatform {

	private static final String TAG = "ValretixAds_"+GDT_CYInterstitial.class.getSimpleName();
	/**
	 * 插屏广告监听类
	 */
	private MUnifiedInterstitialADListener mUnifiedInterstitialADListener;
	/**
	 * 广点通插屏的实例
	 */
	private UnifiedInterstitialAD mUnifiedIntersititialAD;

	/**
	 * 广告的状态码，初始为0
	 */
	private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

	/**
	 * 初始化
	 */
	@Override
	public void init(String thirdPartyId, String thirdPartyKey,
	                 String thirdPartyBlockId, String thirdPartyBlockName,
	                 int podId, boolean hideAd, boolean videoNonSkip) {
		super.init(thirdPartyId, thirdPartyKey, thirdPartyBlockId,
				thirdPartyBlockName, podId, hideAd, videoNonSkip);
		// 特殊处理：取消自动上报的展示状态
		cancelAutoReport(4);
	}

	@Override
	public void preload() {
		LogUtil.i(TAG,"preload " + mUniqueKey);
		// Created once and reused, so repeat preloads call loadFullScreenAD on the same instance
		// and listener.
		if (mUnifiedIntersititialAD == null) {
			mUnifiedInterstitialADListener = new MUnifiedInterstitialADListener();
			mUnifiedIntersititialAD = new UnifiedInterstitialAD(getContext(),mThirdPartyBlockId, mUnifiedInterstitialADListener);
		}
		mUnifiedIntersititialAD.loadFullScreenAD();
	}


	@Override
	public void show() {
		LogUtil.i(TAG, "GDT show: " + mUniqueKey);
		if (Looper.myLooper() == Looper.getMainLooper()){
			showAd();
		} else {
			getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAd();
				}
			});
		}

	}

	private void showAd() {
		try {
			// report(4100) is sent before the show is attempted, so it goes out even when
			// showFullScreenAD then throws.
			report(4100);
			// show always calls showAd on the main thread, where Activity.runOnUiThread runs the
			// action at once, so an exception from showFullScreenAD still reaches the catch below
			// as failure 2700.
			getContext().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mUnifiedIntersititialAD.showFullScreenAD(getContext());
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			callShowFailedEvent(2700, e.getMessage());

		}
	}
	@Override
	public int getStatusCode(String uniqueKey) {
		// Ignores uniqueKey and returns the state the listener set last: INIT, READY or FAILED.
		return mStatusCode;
	}

	class MUnifiedInterstitialADListener implements UnifiedInterstitialADListener {

		@Override
		public void onADReceive() {
			LogUtil.d(TAG, "onADReceive: ");
			mStatusCode = ValretixAdsConfig.STATUS_CODE_READY;
			callAdEvent(2);
		}

		@Override
		public void onVideoCached() {
		}

		@Override
		public void onNoAD(AdError error) {
			LogUtil.e(TAG, "GDT errorcode： " + error.getErrorCode() + "   " + error.getErrorMsg());
			mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
			// isCallShow selects show failure 2600 or load failure 1800; the text is the error
			// code and message joined by a space.
			if (isCallShow) {
				callShowFailedEvent(2600, error.getErrorCode() + " " + error.getErrorMsg());
			} else {
				callLoadFailedEvent(1800, error.getErrorCode() + " " + error.getErrorMsg());
			}
		}

		@Override
		public void onADOpened() {
			callAdEvent(4);
		}

		@Override
		public void onADExposure() {
			report(4);
		}

		@Override
		public void onADClicked() {
			callAdEvent(8);
		}

		@Override
		public void onADLeftApplication() {

		}

		@Override
		public void onADClosed() {
			callAdEvent(16);
		}
	}

	@Override
	public IPlatformSDKManager getPlatformSDKManager() {
		return new GDTSDKManager();
	}

	@Override
	public boolean isSDKInclude() {
		return true;
	}

	@Override
	public String getPlatformVersion() {
		return "4.351.1221";
	}

	@Override
	public String getThirdPartyName() {
		return "GDT_CY";
	}
}
