/*
 * Wraps a Baidu AdView as a banner: load() builds the view on the main thread and parks it,
 * hidden, in a container attached to the activity's content view, and show() moves that container
 * into the caller's ViewGroup with a height derived from its width. The listener turns SDK
 * callbacks into base-class events and into load or show failures. Three volatile flags are shared
 * between the main-thread tasks and the callbacks: inPreloadProcess lets a ready callback report
 * success once per load, inShowingProcess gates display reports from onAdShow, and firstShowAd
 * lets show() report a display itself only while no onAdShow has arrived since the last load.
 * destroy() and both close paths end in closeBannerAd().
 */
package com.valretix.room.baidu.platform.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BAVContainer;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.banner.ICloseListener;
import com.valretix.room.baidu.platform.thirdparty.BaiDuSDKController;
import com.valretix.room.baidu.platform.thirdparty.BaiduSDKManager;

import org.json.JSONObject;

public class BaiduBanner extends BaseBannerPlatform {
    private static final String TAG = "ValretixAds_BaiduBanner";

    private BAVContainer mAdContainer;
    private volatile boolean firstShowAd = true;
    private AdView mBannerView;
    private AdViewListener mAdListener;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean inPreloadProcess = true;
    private volatile boolean inShowingProcess = false;

    @Override
    public void load() {
        // The listener is created once and reused for every AdView built by later load() calls.
        if (mAdListener == null) {
            mAdListener = new AdViewListener() {
                @Override
                public void onAdSwitch() {
                    LogUtil.d(TAG, "The ads success switch.");
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    LogUtil.d(TAG, "The ad on show.");
                    LogUtil.e(TAG, "BaiduBannerView width: " + mBannerView.getWidth() + ", height: " + mBannerView.getHeight());
                    if (firstShowAd) {
                        LogUtil.d(TAG, "First display of baidu banner ads.");
                        firstShowAd = false;
                    }
                    if (inShowingProcess) {
                        LogUtil.d(TAG, "Display ad success.");
                        callAdEvent(4);
                    }
                }

                @Override
                public void onAdReady(AdView adView) {
                    LogUtil.d(TAG, "Load ad success.");
                    // Once ready, the container is emptied so the view stays detached until show()
                    // places it; a failure here is only logged and does not block the success
                    // report.
                    try {
                        mAdContainer.removeAllViews();
                    } catch (Throwable throwable) {
                        LogUtil.e(TAG, "Failed to remove BannerView form activity root view.");
                    }
                    // Only the first ready callback after a load reports event 2; the flag is set
                    // back to true only by the next load().
                    if (inPreloadProcess) {
                        inPreloadProcess = false;
                        callAdEvent(2);
                    }

                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.d(TAG, "Load ad failure: " + s);
                    inShowingProcess = false;
                    // isCallShow picks the failure path: code 2600 as a show failure, otherwise
                    // code 1800 as a load failure; in both cases onAdShow stops reporting
                    // displays.
                    if (isCallShow) {
                        callShowFailedEvent(2600, s);
                    } else {
                        callLoadFailedEvent(1800, s);
                    }
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    LogUtil.d(TAG, "The ad clicked.");
                    callAdEvent(8);
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    LogUtil.d(TAG, "The ad closed.");
                    closeBannerAd();
                }
            };
        }
        // All view work runs on the main looper, so load() returns before the AdView exists, and
        // the listener is attached only when this task runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                inPreloadProcess = true;
                // A reload detaches and destroys the previous AdView before a new one is built for
                // the same block id.
                if (mBannerView != null) {
                    mAdContainer.removeView(mBannerView);
                    mBannerView.destroy();
                }
                mBannerView = new AdView(getContext(), AdSize.Banner, mThirdPartyBlockId);
                mBannerView.setListener(mAdListener);
                if (mAdContainer == null) {
                    mAdContainer = new BAVContainer(getContext());
                }
                // The container is moved out of any old parent into the activity's content view
                // and set INVISIBLE below, so the new banner sits in the hierarchy while it loads
                // but is not seen.
                ViewGroup parentView = getContext().findViewById(android.R.id.content);
                if (mAdContainer.getParent() != null) {
                    ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
                }
                parentView.addView(mAdContainer);
                mAdContainer.setOnCloseListener(new ICloseListener() {
                    @Override
                    public void onClosed() {
                        LogUtil.d(TAG, "The ad closed container close.");
                        closeBannerAd();
                    }
                });
                mAdContainer.setShowCloseBtn(isShowCloseButton());
                mAdContainer.setVisibility(View.INVISIBLE);
                mAdContainer.addView(mBannerView);
                // Resetting here lets the first display after this load be reported by show() if
                // onAdShow has not fired first.
                firstShowAd = true;
            }
        });
    }

    /**
     * Clears the showing state, then detaches and destroys the AdView once. A second call does
     * nothing more, since the close event's release comes back here through destroy().
     */
    private void closeBannerAd() {
        inShowingProcess = false;
        if (mBannerView != null) {
            mAdContainer.removeView(mBannerView);
            mBannerView.destroy();
            mBannerView = null;
            callAdEvent(16);
        }
    }

    @Override
    public void show(final ViewGroup contains) {
        // This check runs on the calling thread, before the posted task; if the view is released
        // in between, adding it inside the task throws and the catch reports code 2700.
        if (null == mBannerView) {
            callShowFailedEvent(2010, "ad view is invalid");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "call baiduBanner to show ");
                    // The container is emptied and pulled from its old parent first, because
                    // Android throws when adding a view that already has a parent.
                    mAdContainer.removeAllViews();
                    if (mAdContainer.getParent() != null) {
                        ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
                    }

                    contains.setVisibility(View.VISIBLE);
                    contains.removeAllViews();
                    // -1 is MATCH_PARENT, so the container fills the host.
                    contains.addView(mAdContainer, new ViewGroup.LayoutParams(-1, -1));
                    int width = contains.getWidth();
                    int bannerHeight = getBannerHeight(width);
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, bannerHeight);
                    p.gravity = Gravity.CENTER;
                    mAdContainer.addView(mBannerView, p);
                    mBannerView.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);

                    // From here onAdShow counts as a display, and report(4100) is sent on every
                    // successful placement.
                    inShowingProcess = true;
                    report(4100);
                    // show() reports event 4 itself only if no onAdShow has arrived since the last
                    // load; later displays are reported by onAdShow.
                    if (firstShowAd) {
                        LogUtil.d(TAG, "First display of baidu banner ads.");
                        firstShowAd = false;
                        callAdEvent(4);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    inShowingProcess = false;
                    callShowFailedEvent(2700, e.getMessage());
                }
            }
        });
    }

    /**
     * Integer arithmetic truncates: a 720 px host gives 720*3/20 = 108 px, and a 1000 px host
     * gives 150 px.
     */
    private int getBannerHeight(int width) {
        //广告高宽比为3:20
        return width * 3 / 20;
    }

    /**
     * Going through closeBannerAd() means destroy also reports event 16 when a view was still
     * held.
     */
    @Override
    public void destroy() {
        LogUtil.d(TAG, "The ad closed detach from window ");
        closeBannerAd();
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        // A new manager object is returned on each call.
        return new BaiduSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        // Unlike the video feed adapter, inclusion is checked at run time against the application
        // context.
        return BaiDuSDKController.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public String getPlatformVersion() {
        return "5.92";
    }

    @Override
    public String getThirdPartyName() {
        return "Baidu";
    }
}
