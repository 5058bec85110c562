/*
 * Shows Mintegral banner ads through MTGBannerView and turns the SDK's callbacks into this
 * platform's load, impression, click and close events. checkBeforePreload first splits the
 * third-party block id into placement and unit ids. load then resets the state flags and, on the
 * main thread, works out the pixel size and creates the view, which happens only once per adapter.
 * show places that view into a container, and destroy releases it so the next load builds a new
 * one. The two flags, showing and loadCallbackReturn, are shared between load() and the listener
 * and decide which SDK results get reported.
 */
package com.valretix.room.mobvistax.platform.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.room.mobvistax.platform.thirdparty.MTGXSDKManager;

import java.util.concurrent.TimeUnit;

public class MintegralXBannerAdapter extends BaseBannerPlatform {
    private static final String TAG = "ValretixAds_MintegralXBannerAdapter";
    private int mBannerWidth;
    private int mBannerHeight;
    /**
     * Becomes true on the first impression. After that, further load results from the SDK, such as
     * those from timed refreshes, are not reported as load success or failure.
     */
    private boolean showing = false;
    private MTGBannerView mtgBannerView;
    /**
     * Marks that a load result has already been reported for the current load() call, so at most
     * one failure is reported per call. load() resets it to false.
     */
    private boolean loadCallbackReturn = false;
    private String placementId = "";
    private String unitId = "";

    @Override
    public boolean checkBeforePreload() {
        // block id is either "placementId,unitId" or just the unit id
        if (!TextUtils.isEmpty(super.mThirdPartyBlockId)) {
            // For example, "123,456" gives placement "123" and unit "456", and any parts after the
            // second are ignored. "456" gives placement "" and unit "456". An empty block id
            // leaves both fields at their previous values.
            String[] blockIds = super.mThirdPartyBlockId.split(",");
            if (blockIds != null && blockIds.length >= 2) {
                placementId = blockIds[0];
                unitId = blockIds[1];
            } else {
                placementId = "";
                unitId = super.mThirdPartyBlockId;
            }
        }

        return super.checkBeforePreload();
    }

    @Override
    public void init(String appKey, String appId, String placementId, String token, int screenOrientation, boolean nonSdkMode, boolean useActivityContext) {
        super.init(appKey, appId, placementId, token, screenOrientation, nonSdkMode, useActivityContext);
    }

    @Override
    public void load() {
        LogUtil.d(TAG, "[Mintegral] load: " + getUniqueId());
        showing = false;
        loadCallbackReturn = false;
        MainThreadScheduler.post(new Runnable() {
            @Override
            public void run() {
                confirmBannerSize(getContext());
                realLoadAd(getContext());
            }
        });
    }

    /**
     * Without load params, 320 and 50 are used as they stand. With params, the accepted width and
     * height are converted from dp to px. A width of zero or less becomes 320 dp, and a positive
     * width is capped at the screen width. For example, 400 dp at density 3 is 1200 px, which
     * becomes 1080 on a 1080-px screen. Height is never capped.
     */
    private void confirmBannerSize(Activity activity) {
        if (getLoadParams() == null) {
            mBannerWidth = 320;
            mBannerHeight = 50;
        } else {
            mBannerWidth = DensityUtil.dip2px(activity, getLoadParams().getExpressViewAcceptedWidth());
            mBannerHeight = DensityUtil.dip2px(activity, getLoadParams().getExpressViewAcceptedHeight());
        }
        if (mBannerWidth <= 0) {
            mBannerWidth = DensityUtil.dip2px(activity, 320.0F);
        } else {
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            if (mBannerWidth > screenWidth) {
                mBannerWidth = screenWidth;
            }
        }
        if (mBannerHeight <= 0) {
            mBannerHeight = DensityUtil.dip2px(activity, 50.0F);
        }
        LogUtil.d(TAG, "BannerWidth: " + mBannerWidth + ", BannerHeight: " + mBannerHeight);
    }


    private void realLoadAd(final Activity activity) {
        // The view and its listener are created only on the first load. Later loads reuse them, so
        // the size, ids, close-button and refresh settings from the first load stay until
        // destroy().
        if (mtgBannerView == null) {
            mtgBannerView = new MTGBannerView(activity);
            mtgBannerView.init(new BannerSize(3, mBannerWidth, mBannerHeight), placementId, unitId);
            mtgBannerView.setAllowShowCloseBtn(isShowCloseButton());
            // The SDK receives the refresh interval in seconds, through the override of
            // getRealInterval below.
            mtgBannerView.setRefreshTime(getRealInterval());
            BannerAdListener bannerAdListener = new BannerAdListener() {
                @Override
                public void onLoadFailed(String reason) {
                    LogUtil.w(TAG, "#onLoadFailed 22 , reason : " + reason);
                    // A failure is reported only before any impression and only if no result has
                    // yet been reported for this load.
                    if (!showing && !loadCallbackReturn) {
                        loadCallbackReturn = true ;
                        LogUtil.w(TAG, "#onLoadFailed, reason : " + reason);
                        callLoadFailedEvent(1800, reason);
                    }
                }

                @Override
                public void onLoadSuccessed() {
                    LogUtil.i(TAG, "#onLoadSuccessed");
                    // Success checks only showing, so it is reported even if a failure was
                    // reported earlier for the same load.
                    if (!showing) {
                        loadCallbackReturn = true ;
                        callAdEvent(2);
                    }
                }

                @Override
                public void onLogImpression() {
                    LogUtil.d(TAG, "#onLogImpression");
                    // Set before the impression event so that SDK load callbacks arriving after
                    // this point are not reported.
                    showing = true;
                    callAdEvent(4);
                }

                @Override
                public void onClick() {
                    LogUtil.d(TAG, "#onClick ");
                    callAdEvent(8);
                }

                @Override
                public void onLeaveApp() {
                    LogUtil.d(TAG, "#onLeaveApp");
                }

                @Override
                public void showFullScreen() {
                    LogUtil.d(TAG, "#showFullScreen");
                }

                @Override
                public void closeFullScreen() {
                    LogUtil.d(TAG, "#closeFullScreen");
                }

                @Override
                public void onCloseBanner() {
                    LogUtil.d(TAG, "#onCloseBanner ");
                    callAdEvent(16);
                }
            };
            mtgBannerView.setBannerAdListener(bannerAdListener);
        }
        mtgBannerView.load();
    }

    @Override
    protected int getRealInterval() {
        // Converts the base interval from milliseconds to whole seconds, dropping any remainder:
        // 30000 becomes 30, and 1500 becomes 1.
        return (int) TimeUnit.MILLISECONDS.toSeconds(super.getRealInterval());
    }

    @Override
    public void show(ViewGroup container) {
        // The view is null before the first load and after destroy(). In that case show reports
        // failure code 2010 instead of attaching anything.
        if (mtgBannerView == null) {
            LogUtil.w(TAG, "AD is no ready, but call show");
            callShowFailedEvent(2010, "ad view is invalid");
            return;
        }
        report(4100);
        // Existing children are removed so this banner is the only view in the container. The view
        // is added with the pixel size from confirmBannerSize. Android's addView rejects a child
        // that already has a parent, so the view must not be attached elsewhere.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(mtgBannerView, mBannerWidth, mBannerHeight);
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // Returns a new manager object on each call.
        return new MTGXSDKManager();
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtil.d(TAG, "destroy: ");
        showing = false;
        // Releasing the view and setting it to null makes the next load() create a new view and
        // listener.
        if (mtgBannerView != null) {
            mtgBannerView.release();
            mtgBannerView = null;
        }
    }

    @Override
    public String getPlatformVersion() {
        return "15.3.02";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }

}
