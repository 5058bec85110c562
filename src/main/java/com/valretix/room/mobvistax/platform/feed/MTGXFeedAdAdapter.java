/*
 * Connects the Mintegral native-ad handler to the base feed adapter. checkBeforePreload splits the
 * configured block id into placementId and unitId, and preload posts a task that creates the
 * handler once and calls load. AdListener wraps each returned Campaign in an MTGXFeedData and
 * stores it in mDataTable, keyed by that Campaign. registerViewForInteraction, the click callbacks
 * and release all look entries up or remove them by the same Campaign, which MTGXFeedData passes
 * back as obj. checkBeforePreload must run before preload, or loadAd sends empty ids.
 */
package com.valretix.room.mobvistax.platform.feed;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.RequestCallback;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mobvista（Mintegral）信息流适配器
 */
public class MTGXFeedAdAdapter extends BaseFeedAdAdapter {

	private static final String TAG = "ValretixAds_MTGXFeedAdAdapter";

	/**
	 * Starts at the init code and is only read by getStatusCode; nothing here changes it.
	 */
	private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;

	private RequestCallback mInitSDKCallback;

	/**
	 * Created lazily on the first loadAd and then reused, so only the properties built on that
	 * first call reach the handler.
	 */
	private MtgNativeHandler mNativeHandler;
	/**
	 * Keys are the Campaign objects from onAdLoaded. An entry stays until release removes it, so
	 * lookups after release return null.
	 */
	private Map<Object, MGFeedData> mDataTable = new HashMap<>();
	private String placementId = "";
	private String unitId = "";

	@Override
	public void init(String appId, String appKey, String blockId, String blockRealId, int timeout, boolean isSSP, boolean allowAutoReport) {
		super.init(appId, appKey, blockId, blockRealId, timeout, isSSP, allowAutoReport);
		// Code 4 is the same value that report(4) sends from onLoggingImpression.
		cancelAutoReport(4);
	}

	@Override
	public boolean checkBeforePreload() {
		// 第三方广告位ID格式为 "placementId,unitId"，或仅为 unitId
		if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
			// "111,222" gives placementId "111" and unitId "222". "222" gives placementId "" and
			// unitId "222". "1,2,3" ignores the third part. An empty block id leaves both fields
			// as they were.
			String[] blockIds = mThirdPartyBlockId.split(",");
			if (blockIds != null && blockIds.length >= 2) {
				placementId = blockIds[0];
				unitId = blockIds[1];
			} else {
				placementId = "";
				unitId = mThirdPartyBlockId;
			}
		}
		return super.checkBeforePreload();
	}

	@Override
	public int getStatusCode() {
		return mStatusCode;
	}

	@Override
	public void preload() {
		postTask(new Runnable() {
			@Override
			public void run() {
				loadAd(mThirdPartyBlockId);
			}
		});
	}

	private void loadAd(String blockId) {
		LogUtil.i(TAG, "post load ad request-----> " + mUniqueKey);
		// Size and count come from mParams, so width and height follow the accepted image
		// dimensions.
		Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementId, unitId);
		properties.put("native_video_width", mParams.getImageAcceptedWidth());
		properties.put("native_video_height", mParams.getImageAcceptedHeight());
		properties.put("ad_num", mParams.getAdCount());
		properties.put("videoSupport", true);
		// The listeners are attached only when the handler is created, so each load reuses them.
		if (mNativeHandler == null) {
			mNativeHandler = new MtgNativeHandler(properties, getContext());
			mNativeHandler.setAdListener(new AdListener());
			mNativeHandler.setTrackingListener(new AdTrackingListener());
		}
		mNativeHandler.load();
	}


	/**
	 * Called after every non-empty load. It asks the SDK to preload by unitId alone, with image
	 * preloading on; placementId is not sent.
	 */
	private void preloadAgain() {
		MIntegralSDK nativeXSDK = MIntegralSDKFactory.getMIntegralSDK();
		Map<String, Object> preloadMap = new HashMap<>();
		preloadMap.put("layout_type", 0);
		preloadMap.put("native_video_width", mParams.getImageAcceptedWidth());
		preloadMap.put("native_video_height", mParams.getImageAcceptedHeight());
		preloadMap.put("ad_num", mParams.getAdCount());
		preloadMap.put("unit_id", unitId);
		preloadMap.put("videoSupport", true);
		preloadMap.put("isPreloadImg", true);
		nativeXSDK.preload(preloadMap);
	}


	private void postAdLoadError(final int errorCode, final String message) {
		callLoadFailedEvent(errorCode, message);
	}

	/**
	 * 生成MTGMediaView
	 */
	private MTGMediaView getMediaView(Campaign nativeAd) {
		// A new view is built on each registration, so earlier views are not reused.
		MTGMediaView mediaView = new MTGMediaView(getContext());
		mediaView.setAllowLoopPlay(false);//设置是否循环播放
		mediaView.setIsAllowFullScreen(true);//设置是否允许全屏
		mediaView.setAllowVideoRefresh(true);//设置是否允许webview播放过程中回到播放起点
		mediaView.setNativeAd(nativeAd);
		return mediaView;
	}

	@Override
	public void registerViewForInteraction(ViewGroup itemView, ViewGroup container, List<View> clickViews,
			List<View> events, Object obj) {
		LogUtil.d(TAG, "[MobVista] Register view for interaction, current item view is visible? " + isVisibleToUser(itemView));
		boolean added = false;
		Campaign mtgNativeAd = null;
		MGFeedData mgFeedData = null;
		try {
			// Clearing first keeps a second registration from stacking a second media view in the
			// container.
			container.removeAllViews();
			// Read before the type check. It is null if obj was never loaded here or has already
			// been released.
			mgFeedData = mDataTable.get(obj);
			// Only a Campaign gets a view. Any other obj falls through with added false and ends
			// in callShowFailedEvent(2700, "").
			if (obj instanceof Campaign) {
				// Sent before the view is built, so it still goes out if a later step throws.
				report(4100);
				mtgNativeAd = (Campaign) obj;
				MTGMediaView mediaView = getMediaView(mtgNativeAd);
				mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
						@Override
						public void onEnterFullscreen() {
						}
			
						@Override
						public void onExitFullscreen() {
						}
			
						@Override
						public void onStartRedirection(Campaign campaign, String url) {
						}
			
						@Override
						public void onFinishRedirection(Campaign campaign, String url) {
						}
			
						@Override
						public void onRedirectionFailed(Campaign campaign, String url) {
						}
			
						@Override
						public void onVideoAdClicked(Campaign ad) {
							LogUtil.d(TAG, "广告[主图或视频]被点击：" + ad.getAppName() + ", ID=" + ad.getId());
							MGFeedData data = mDataTable.get(ad);
							callAdEvent(8, data);
						}
			
						@Override
						public void onVideoStart() {
						}
					});
				container.addView(mediaView);
				LogUtil.i(TAG, "Add ad view to container. " + container);
				LogUtil.i(TAG, "Add ad view to container. " + mediaView);
				// clickViews and events are merged because the handler registers one list of
				// clickable views under itemView.
				List<View> clickViewList = new ArrayList<>();
				clickViewList.addAll(clickViews);
				clickViewList.addAll(events);
				// mNativeHandler is set only in loadAd, so registering before any load throws
				// here. The catch below turns that into a show failure.
				mNativeHandler.registerView(itemView, clickViewList, mtgNativeAd);
				added = true;
			} else {
				LogUtil.d(TAG, "没有添加广告视图2");
			}
		} catch (Throwable e) {
			// If logging the error itself throws, a failure with an empty message is still
			// reported before the error propagates. The return skips the success event.
			String message;
			try {
				LogUtil.e(TAG, "An error occurred while registering the interactive view. -->" + e);
				message = e.getMessage();
			} catch (Throwable logError) {
				callShowFailedEvent(2700, "");
				throw logError;
			}
			callShowFailedEvent(2700, message);
			return;
		}
		if (added) {
			// Carries the wrapper looked up at the start, which can be null for a released
			// campaign.
			callAdEvent(4, mgFeedData);
		} else {
			callShowFailedEvent(2700, "");
		}
	}

	@Override
	public void release(Object obj) {
		// A null obj is ignored. After removal, later clicks on that campaign pass null data to
		// callAdEvent.
		if (obj != null) {
			mDataTable.remove(obj);
		}
	}

	@Override
	public IPlatformSDKManager getPlatformSDKManager() {
		return new MTGXSDKManager();
	}

	@Override
	public String getPlatformVersion() {
		return "15.3.02";
	}

	@Override
	public String getThirdPartyName() {
		return "Mobvista";
	}

	@Override
	public boolean isTimeout() {
		return false;
	}

	/**
	 * 广告加载和展示监听
	 */
	private class AdListener implements NativeListener.NativeAdListener {

		@Override
		public void onAdLoaded(List<Campaign> campaigns, int templateType) {
			// A null or empty list posts error 1002 instead of delivering an empty feed.
			if (campaigns != null && campaigns.size() > 0) {
				final List<MGFeedData> feedAds = new ArrayList<MGFeedData>();
				for (Campaign campaign : campaigns) {
					MTGXFeedData feedAdData = new MTGXFeedData(MTGXFeedAdAdapter.this, campaign);
					LogUtil.d(TAG, "MTG Item Type : " + campaign.getType());
					// The map is filled here, before the posted task hands the list to
					// callAdEvent, so later lookups find each wrapper.
					mDataTable.put(campaign, feedAdData);
					feedAds.add(feedAdData);
				}
				postTask(new Runnable() {
					@Override
					public void run() {
						callAdEvent(2, feedAds);
					}
				});
				// Runs at once on the callback's thread, not inside the posted task.
				preloadAgain();
			} else {
				postTask(new Runnable() {
					@Override
					public void run() {
						postAdLoadError(1002, "Ad request returned,  but ad data is empty.");
					}
				});
			}

		}

		@Override
		public void onAdLoadError(String s) {
			LogUtil.d(TAG, "本次加载失败：" + s);
			// Unlike the empty-result case, this failure is reported directly, without postTask.
			postAdLoadError(1001, s);
		}

		@Override
		public void onAdClick(Campaign ad) {
			LogUtil.d(TAG, "广告被点击：" + ad.getAppName() + ", ID=" + ad.getId());
			// Uses the same lookup as the media-view click listener, so both click paths report
			// the same wrapper.
			MGFeedData data = mDataTable.get(ad);
			callAdEvent(8, data);
		}

		@Override
		public void onAdFramesLoaded(List<Frame> list) {
			Log.e("tag_valretix", "onAdFramesLoaded: " + list.size());
		}

		@Override
		public void onLoggingImpression(int adSourceType) {
			LogUtil.d(TAG, "广告展示: " + adSourceType);
			report(4);
		}
	}

	/**
	 * Only logs redirection and download callbacks; the loading callbacks do nothing.
	 */
	private static class AdTrackingListener implements NativeListener.NativeTrackingListener {
		@Override
		public void onShowLoading(Campaign campaign) {
			
		}
		@Override
		public void onDismissLoading(Campaign campaign) {
			
		}

		@Override
		public boolean onInterceptDefaultLoadingDialog() {
			return false;
		}

		@Override
		public void onStartRedirection(Campaign campaign, String s) {
			Log.e("tag_valretix", "onStartRedirection---");
		}

		@Override
		public void onRedirectionFailed(Campaign campaign, String s) {
			Log.e("tag_valretix", "onRedirectionFailed---");
		}

		@Override
		public void onFinishRedirection(Campaign campaign, String s) {
			Log.e("tag_valretix", "onFinishRedirection---" + s);
		}

		@Override
		public void onDownloadStart(Campaign campaign) {
			Log.e("tag_valretix", "start---");
		}

		@Override
		public void onDownloadFinish(Campaign campaign) {
			Log.e("tag_valretix", "finish---");
		}

		@Override
		public void onDownloadProgress(int i) {
			Log.e("tag_valretix", "progress----" + i);
		}
	}
}
