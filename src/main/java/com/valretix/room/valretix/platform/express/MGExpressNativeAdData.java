/*
 * Wraps one NativeAdData as an ExpressNativeAdData. It creates an ExpressNativeView on demand and
 * renders the ad into it. It relays the view's outcome, and the ad's show, click and error
 * callbacks, to the owning platform through callEventToPlatform. getExpressNativeAdView and render
 * both create the view lazily and share it, so the host may call them in either order. Once both
 * images have loaded, every descendant of the view except the close button is bound as a click
 * target.
 */
package com.valretix.room.valretix.platform.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.valretix.platform.natived.NativeAdInteractionListener;
import com.valretix.room.valretix.platform.natived.data.NativeAdData;

import java.util.ArrayList;
import java.util.List;

class MGExpressNativeAdData implements ExpressNativeAdData {

    /**
     * Context used to build the view; destroy sets it to null.
     */
    private Activity activity;
    /**
     * The ad to show; when it is null, render reports error 2006 instead of rendering.
     */
    private NativeAdData mRealNativeAdData;
    /**
     * Built at most once per instance by whichever of getExpressNativeAdView or render runs first;
     * destroy clears it.
     */
    private ExpressNativeView mNativeAdView;
    /**
     * Receives every outcome event through callEventToPlatform, with this object passed as the
     * source.
     */
    private AbstractExpressNativePlatform mPlatform;
    private AdEventListener mAdEventListener;

    MGExpressNativeAdData(AbstractExpressNativePlatform platform, Activity activity, NativeAdData realAdData) {
        this.activity = activity;
        mRealNativeAdData = realAdData;
        mPlatform = platform;
    }

    @Override
    public View getExpressNativeAdView() {
        if (mNativeAdView == null) {
            mNativeAdView = new ExpressNativeView(activity);
        }
        return mNativeAdView;
    }

    /**
     * Depth-first, each parent before its children: for children A (with child A1) and B, the list
     * becomes A, A1, B. The root itself is not added.
     */
    private void getAllChildViews(View view, List<View> list) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                list.add(childView);
                getAllChildViews(childView, list);
            }
        }
    }

    @Override
    public void render() {
        LogUtil.d("[ExpressNativeAdData] #reder");
        if (mRealNativeAdData != null) {
            if (mAdEventListener != null) {
                mAdEventListener.onEvent(new AdEvent(7));
                mAdEventListener.onEvent(new AdEvent(3));
            }
            // The close listener is attached whether the view is created here or was already
            // taken through getExpressNativeAdView.
            if (mNativeAdView == null) {
                mNativeAdView = new ExpressNativeView(activity);
            }
            // A close tap reports event 16 with code -1 and an empty message.
            mNativeAdView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlatform.callEventToPlatform(
                            16,
                            -1,
                            "",
                            MGExpressNativeAdData.this);
                }
            });

            // Runs on every render call; a second call resets the view's image flags and starts
            // new downloads.
            mNativeAdView.render(mRealNativeAdData, new OnRenderListener() {
                @Override
                public void onRenderSuccess() {
                    List<View> clickAbleView = new ArrayList<>();
                    // Every descendant of the view but the close button, which keeps its own
                    // listener, is passed as a click target.
                    getAllChildViews(mNativeAdView, clickAbleView);
                    // findViewById searches from the ad view and remove(Object) drops the first
                    // match, which takes the single close button out.
                    clickAbleView.remove(mNativeAdView.findViewById(ExpressNativeView.ID_AD_CLOSE_BUTTON));
                    // The ad's callbacks are relayed to the platform: show as event 4, click as
                    // event 8, and error as event 4099 with code 2600 and the code and message
                    // joined.
                    mRealNativeAdData.bindAdToView(mNativeAdView, clickAbleView, null,
                            new NativeAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    LogUtil.i("ValretixAds_MGExpressNativeAdData","开始展示！");

                                    if (mAdEventListener != null) {
                                        mAdEventListener.onEvent(new AdEvent(4));
                                    }

                                    // Each platform event is posted through MainThreadScheduler
                                    // rather than raised directly inside the callback.
                                    MainThreadScheduler.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPlatform.callEventToPlatform(
                                                            4,
                                                            -1,
                                                            "",
                                                            MGExpressNativeAdData.this);
                                                }
                                            });
                                }

                                @Override
                                public void onAdClick() {
                                    LogUtil.i("ValretixAds_MGExpressNativeAdData","点击了广告！");
                                    MainThreadScheduler.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPlatform.callEventToPlatform(
                                                            8,
                                                            -1,
                                                            "",
                                                            MGExpressNativeAdData.this);
                                                }
                                            });

                                }

                                @Override
                                public void onAdError(final int errCode, final String errMsg) {
                                    LogUtil.w("ValretixAds_MGExpressNativeAdData",
                                            String.format("Something went wrong: errCode=%d, errMsg=%s",
                                                    errCode, errMsg));
                                    MainThreadScheduler.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPlatform.callEventToPlatform(
                                                            4099,
                                                            2600,
                                                            errCode + " " + errMsg,
                                                            MGExpressNativeAdData.this);
                                                }
                                            });
                                }
                            });
                }

                @Override
                public void onRenderFailed() {
                    LogUtil.w("ValretixAds_MGExpressNativeAdData", "ExpressNativeView #render failed.");
                    MainThreadScheduler.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mPlatform.callEventToPlatform(
                                            4099,
                                            2700,
                                            "#render failed",
                                            MGExpressNativeAdData.this);
                                }
                            });
                }
            });
        }else {
            // No ad data: reports event 4099 with code 2006 without creating or touching the view.
            MainThreadScheduler.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mPlatform.callEventToPlatform(
                                    4099,
                                    2006,
                                    "call show but ad are nor ready",
                                    MGExpressNativeAdData.this);
                        }
                    });
        }
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback interactCallback) {

    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public void destroy() {
        // Clears only the two references held here; mRealNativeAdData and mPlatform are kept.
        activity = null;
        mNativeAdView = null;
    }

}
