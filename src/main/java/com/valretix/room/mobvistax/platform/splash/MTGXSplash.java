/*
 * Wraps the Mintegral splash handler for the platform's splash slot. checkBeforePreload splits the
 * configured block id into placement and unit ids, and preload builds a handler from those ids and
 * starts loading. show attaches the show listeners and renders into mAdContainer once the handler
 * reports ready. SDK callbacks are forwarded to the base class as numeric ad events, failure codes
 * and countdown ticks. The calls must run in order, checkBeforePreload then preload then show,
 * because show uses the handler that preload creates.
 */
package com.valretix.room.mobvistax.platform.splash;

import android.text.TextUtils;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

/**
 * MobVista Splash
 */
public class MTGXSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_MTGXSplash";
    private String unitId = "";
    private String placementId = "";
    private MTGSplashHandler mtgSplashHandler;

    @Override
    public boolean checkBeforePreload() {
        // The block id is read as "placement,unit". For example, "123,456" gives placementId "123"
        // and unitId "456", and "456" alone gives an empty placement with unitId "456". Extra
        // comma-separated parts are ignored. An empty block id leaves both fields at their
        // previous values, which start as empty strings.
        if (!TextUtils.isEmpty(mThirdPartyBlockId)) {
            String[] split = mThirdPartyBlockId.split(",");
            if (split != null && split.length >= 2) {
                placementId = split[0];
                unitId = split[1];
            } else {
                // defaults
                placementId = "";
                unitId = mThirdPartyBlockId;
            }
        }

        return super.checkBeforePreload();
    }

    /**
     * The splash has no lifecycle work to do, so these three hooks are empty.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void preload() {
        LogUtil.d(TAG, "preload: " + mUniqueKey);
        // Each preload builds a new handler, which replaces any earlier one, from the ids that
        // checkBeforePreload parsed.
        mtgSplashHandler = new MTGSplashHandler(placementId, unitId);
        mtgSplashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
            @Override
            public void onLoadSuccessed(int i) {
                LogUtil.d(TAG, "onLoadSuccessed: " + unitId);
                callAdEvent(2);
            }

            @Override
            public void onLoadFailed(String s, int i) {
                LogUtil.d(TAG, "onLoadFailed: " + s + " " + i);
                // The SDK code and text are joined into one message, so code 5 with "timeout"
                // becomes "5 timeout".
                callLoadFailedEvent(1800, i + " " + s);
            }
        });
        mtgSplashHandler.preLoad();
    }

    @Override
    public void show() {
        LogUtil.d(TAG, "show: " + mUniqueKey);
        // Readiness is checked first, so an unloaded ad fails with 2006 instead of reaching the
        // SDK's show call.
        if (!mtgSplashHandler.isReady()) {
            callShowFailedEvent(2006, "call show but ad are nor ready");
            return;
        }
        // The show listener is attached again on every show call and replaces the previous one.
        mtgSplashHandler.setSplashShowListener(new MTGSplashShowListener() {

            @Override
            public void onShowFailed(String s) {
                LogUtil.e(TAG, "onShowFailed: " + s);
                callShowFailedEvent(2600, s);
            }

            @Override
            public void onShowSuccessed() {
                LogUtil.i(TAG, "onShowSuccessed: " + mUniqueKey);
                callAdEvent(4);
            }

            @Override
            public void onAdClicked() {
                LogUtil.i(TAG, "onAdClicked: " + mUniqueKey);
                callAdEvent(8);
            }

            @Override
            public void onDismiss(int i) {
                LogUtil.i(TAG, "onDismiss: " + mUniqueKey);
                callAdEvent(16);
            }

            @Override
            public void onAdTick(long l) {
                LogUtil.i(TAG, "onAdTick: " + l);
                callTick(l);
            }
        });
        // Code 4100 is reported just before the handler renders into the container.
        report(4100);
        mtgSplashHandler.show(mAdContainer);
    }

    @Override
    public int getStatusCode(String thirdPartyErrCode) {
        // Every third-party error code maps to 0 here.
        return 0;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGXSDKManager();
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }

    @Override
    public String getPlatformVersion() {
        return "15.3.02";
    }
}
