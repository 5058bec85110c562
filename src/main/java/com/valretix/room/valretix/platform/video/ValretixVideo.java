/*
 * Adapts the Valretix ad exchange video manager for one media block to the base video platform,
 * turning its numbered listener events into base-class callbacks. preload fetches the
 * AdxVideoManager for the app key once, registers this object as the block's listener and loads.
 * show registers again, reports 4100 and asks the manager to display in the current context. The
 * reward state is stored from event 6 and delivered on close (event 7), then reset for the next
 * show.
 */
package com.valretix.room.valretix.platform.video;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.IUIDestroy;
import com.valretix.platform.core.IUIDisplay;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.room.valretix.MGSDKManagerStub;
import com.valretix.room.valretix.adx.base.AdxEventListener;
import com.valretix.room.valretix.adx.base.AdxManager;
import com.valretix.room.valretix.adx.manager.AdxVideoManager;

public class ValretixVideo extends BaseVideoPlatform implements IUIDisplay,IUIDestroy,AdxEventListener {

	private static final String TAG = "ValretixAds_ValretixVideo";

	public static final String NAME = "Valretix";
	public static final String VERSION = "6.5.0.0";
	public static final String CLASS_NAME = "com.valretix.platform.video.ValretixVideo";
	private  int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
	// 标识是否获得奖励，在onClose时回调
	private boolean isReward = false;
	private AdxVideoManager adx = null;


	@Override
	public int getStatusCode() {
		return  mStatusCode;
	}

	@Override
	public void init(String appKey, String mediaBlockId, String thirdPartyBlockId, String comment, int priority, boolean isTestModel, boolean isCache) {
		super.init(appKey, mediaBlockId, thirdPartyBlockId, comment, priority, isTestModel, isCache);
		isDSP = true;
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void preload() {
		LogUtil.i(TAG, "ValretixVideo preload: appKey="+mAppKey);
		// The manager is kept per instance; the listener is registered again on every preload and
		// show so that this block's events reach this object.
		if(adx == null){
			adx = AdxManager.getVideoManager(mAppKey);
		}
		this.adx.setEventListener(mMediaBlockId,this);
		adx.load(mMediaBlockId);
	}

	@Override
	public void show() {
		LogUtil.i(TAG, "ValretixVideo show: "+mMediaBlockId);
	    report(4100);
		// Relies on preload having run, since adx is assigned only there.
		this.adx.setEventListener(mMediaBlockId,this);
		adx.show(mMediaBlockId,this.getContext());
	}

	@Override
	public void onDestroy() {

	}
	
	@Override
	public String[] requiredPermission() {
		return new String[0];
	}

	@Override
	public IPlatformSDKManager getPlatformSDKManager() {
		return new MGSDKManagerStub();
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
	public void onEvent(int eventId, Object message) {
		// Events 1 to 7 map to load, load failure, click, shown, show failure, reward and close;
		// other ids are ignored. Cases 2 and 5 call toString on message, so those events need a
		// non-null message.
		switch (eventId){
			case 1:
				LogUtil.d(TAG,"onLoad: "+mMediaBlockId);
				callAdEvent(2);
				break;
			case 2:
				LogUtil.d(TAG,"onLoadFail: "+message.toString());
				callLoadFailedEvent(1800,message.toString());
				break;
			case 3:
				LogUtil.d(TAG,"onClick: "+mMediaBlockId);
				callAdEvent(8);
				break;
			case 4:
				LogUtil.d(TAG,"onShow: "+mMediaBlockId);
				callAdEvent(4);
				break;
			case 5:
				LogUtil.d(TAG,"onShowFailed: "+message.toString());
				callShowFailedAndUnlock(2600,message.toString());
				break;
			case 6:
				LogUtil.d(TAG,"onReward: "+mMediaBlockId);
				// Only records the reward; the message sent with the event is not read.
				isReward = true;
				break;
			case 7:
				LogUtil.d(TAG,"onClose: "+mMediaBlockId);
				// The reward result is delivered before the close events, and isReward is then
				// reset so the next show starts without a reward.
				callReward(isReward);
				callAdEvent(16);
				callAdEvent(8193);
				isReward = false;
				break;
			default:
				break;

		}
	}
}
