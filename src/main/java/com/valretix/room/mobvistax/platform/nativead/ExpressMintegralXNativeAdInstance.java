/*
 * Wraps one Mintegral Campaign as an ExpressNativeAdData. The constructor takes the Activity from
 * the adapter, creates a template view through ExpressNativeViewFactory, and wires its render,
 * close and media-click listeners. The render and close listeners forward platform events to the
 * adapter on the main thread, and media-view clicks go through the adapter's click path. render
 * first registers the view with the SDK handler through the adapter and only then fills it on the
 * UI thread. destroy undoes both registrations and sets the view to null, so view methods such as
 * getExpressNativeAdView must not be called afterwards.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.Campaign;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;
import com.valretix.platform.nativead.express.OnRenderListener;

class ExpressMintegralXNativeAdInstance implements ExpressNativeAdData {

    private ExpressMintegralXNativeAdAdapter nativeAdAdapter;
    private IExpressNativeView<Campaign> mintegralNativeView;
    private int mExpressPatternType;
    private Activity mActivity;
    private Campaign mtgCampaign;
    private int mtgAdSourceType;
    /**
     *  Mobi广告是否调用过SDK方法
     */
    private boolean callSdkShow = false;
    private final String TAG;

    ExpressMintegralXNativeAdInstance(final ExpressMintegralXNativeAdAdapter nativeAdAdapter,
                                      final Campaign campaign) {
        // Suffixes the tag with the campaign id, or with "null" when no campaign was given.
        TAG = "ValretixAds_ExpressMintegralXNativeAdInstance#" + (campaign != null ? campaign.getId() : null);
        this.nativeAdAdapter = nativeAdAdapter;
        this.mtgCampaign = campaign;
        this.mActivity = nativeAdAdapter.getContext();
        // Caches the campaign type, which getAdPatternType returns in place of
        // mExpressPatternType.
        this.mtgAdSourceType = mtgCampaign.getType();
        createExpressView(nativeAdAdapter);
    }

    private void createExpressView(final ExpressMintegralXNativeAdAdapter nativeAdAdapter) {
        // The factory picks the template from mExpressPatternType, falling back to its default
        // view for values it does not know.
        mintegralNativeView = ExpressNativeViewFactory.createNativeView(mActivity, mExpressPatternType);
        mintegralNativeView.setOnRenderListener(new OnRenderListener() {
            @Override
            public void onRenderSuccess() {
                // Posting to the main thread makes the platform callbacks run there whatever
                // thread the view reports render results on.
                MainThreadScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdAdapter.callEventToPlatform(4, -1, "", ExpressMintegralXNativeAdInstance.this);
                    }
                });
            }

            @Override
            public void onRenderFail(final int code, final String msg) {
                MainThreadScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAdAdapter.callEventToPlatform(4099,
                                2600, code + " " + msg, ExpressMintegralXNativeAdInstance.this);
                    }
                });
            }
        });

        mintegralNativeView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose(View view) {
                LogUtil.d("[Mintegral] express native ad #onClose");

                MainThreadScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Detaches the view from its parent before reporting the close; a
                            // failure here is only printed, so the close event is still sent.
                            View itemView = mintegralNativeView.getView();
                            if (itemView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) itemView.getParent()).removeView(itemView);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        nativeAdAdapter.callEventToPlatform(16, -1, "",
                                ExpressMintegralXNativeAdInstance.this);
                    }
                });
            }
        });

        mintegralNativeView.setOnMediaViewClickListener(new OnMediaViewClickListener() {
            @Override
            public void onClick(Object data) {
                if (nativeAdAdapter != null) {
                    nativeAdAdapter.onNativeAdMediaViewClick(mtgCampaign);
                }
            }
        });
    }

    @Override
    public View getExpressNativeAdView() {
        return mintegralNativeView.getView();
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback) {
        // Adds this instance to the adapter's map under its campaign so the adapter's onAdClick
        // can find it.
        nativeAdAdapter.registerInteractionListener(mtgCampaign, this);
    }

    @Override
    public int getAdPatternType() {
        return mtgAdSourceType;
    }

    /**
     * 渲染广告视图
     */
    @Override
    public void render() {
        try {
            // Rendering needs a successful registerView; when it fails the problem is only logged
            // and no render event is sent to the platform.
            if (nativeAdAdapter.registerView(mintegralNativeView.getView(),
                    mintegralNativeView.getClickableViewList(), mtgCampaign)) {
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mintegralNativeView.render(mtgCampaign);
                        // The flag makes report(4100) fire once per instance even if render is
                        // called more than once.
                        if (!callSdkShow) {
                            callSdkShow = true;
                            nativeAdAdapter.report(4100);
                        }
                    }
                });
            } else {
                LogUtil.e(TAG, "[Mintegral] express native ad render fail, reason : register view failed");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e(TAG, "[Mintegral] express native ad render fail: " + throwable);
            nativeAdAdapter.callEventToPlatform(4099,
                    2700, throwable.getMessage(), this);
        }
    }

    @Override
    public void destroy() {
        // The view is unregistered from the handler before it is destroyed, and nulling it makes a
        // second destroy skip this block; the interaction mapping is removed either way.
        if (null != mintegralNativeView) {
            if (null != nativeAdAdapter) {
                nativeAdAdapter.unregisterView(mintegralNativeView.getView(), mtgCampaign);
            }
            mintegralNativeView.destroy();
            mintegralNativeView = null;
        }
        if (nativeAdAdapter != null) {
            nativeAdAdapter.unregisterInteractionListener(mtgCampaign);
        }
        mActivity = null;
    }
}
