/*
 * Wraps a BannerView in the BaseBannerPlatform contract. load() builds a new BannerView whose
 * listener turns each ad callback into a numeric event for the base class. show() puts that view
 * into a container the caller supplies, and destroy() detaches it and drops the reference. load()
 * must run before show(), because show() adds whatever mBannerView holds at that moment. The
 * view's refresh interval comes from the extra params, converted from milliseconds to seconds and
 * clamped.
 */
package com.valretix.room.valretix.platform.banner;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.room.valretix.MGSDKManagerStub;

import java.util.concurrent.TimeUnit;

public class AdxBannerAd extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_ValretixBannerAd";

    private BannerView mBannerView;
    /**
     * load() sets this and the first onAdLoaded clears it, so event 2 is reported at most once per
     * load(); any later onAdLoaded before the next load() only logs.
     */
    private volatile boolean isInLoadingProcess = false;

    @Override
    public void init(String appId, String appKey, String thirdBlockId, String dcBlockId, int fillMode,
                     boolean isCacheRequest, boolean isTest) {
        super.init(appId, appKey, thirdBlockId, dcBlockId, fillMode, isCacheRequest, isTest);
        // This is assigned after super.init, so whatever the base init sets isDSP to is replaced
        // by true.
        isDSP = true;
    }

    @Override
    public void load() {
        isInLoadingProcess = true;

        // Each call builds a fresh view, so show() inserts the view from the latest load().
        mBannerView = new BannerView(
                getContext(), mAppKey, mThirdPartyBlockId, new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "[AdxBannerAd] #onAdLoaded : " + isInLoadingProcess);
                if (isInLoadingProcess) {
                    isInLoadingProcess = false;
                    callAdEvent(2);
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode, String msg) {
                LogUtil.w(TAG, "[AdxBannerAd] #onAdLoadFailed : errorCode=" + errorCode + ",msg=" + msg);
                callLoadFailedEvent(1800,
                        errorCode + " " + msg);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "[AdxBannerAd] #onAdShow ");
                callAdEvent(4);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "[AdxBannerAd] #onAdClicked ");
                callAdEvent(8);
            }

            @Override
            public void onAdClosed() {
                LogUtil.d(TAG, "[AdxBannerAd] #onAdClosed ");
                // The banner is taken out of the container show() placed it in before event 16 is
                // reported; the instanceof check also skips removal when the view has no parent.
                if (mBannerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
                callAdEvent(16);
            }

            @Override
            public void onAdError(int errorCode, String msg) {
                LogUtil.w(TAG, "[AdxBannerAd] #onAdError : errorCode=" + errorCode + ",msg=" + msg);
                callShowFailedEvent(2600,
                        errorCode + " " + msg);
            }
        });
        mBannerView.setRefreshInterval(getRealInterval());
        mBannerView.setShowCloseButton(true);
        mBannerView.loadAd();
    }

    @Override
    protected int getRealInterval() {
        // Milliseconds are truncated to whole seconds and clamped to 5..120: 30000 ms gives 30,
        // 2500 ms gives 2 and becomes 5, and 200000 ms gives 200 and becomes 120.
        int realInterval = (int) TimeUnit.MILLISECONDS.toSeconds(getExtraParams().getInterval());
        return realInterval < 5 ? 5 : realInterval > 120 ? 120 : realInterval;
    }

    @Override
    public void show(ViewGroup container) {
        // A failure here is caught and reported as show failure 2700 instead of being thrown, for
        // example a null container, or a null mBannerView, which addView rejects.
        try {
            report(4100);

            container.setVisibility(View.VISIBLE);
            // Clearing first leaves this banner as the container's only child.
            container.removeAllViews();
            container.addView(mBannerView);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.w(TAG, "[AdxBannerAd] #show: Unknown error, " + e.getMessage());
            callShowFailedEvent(2700,
                    e.getMessage());
        }
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MGSDKManagerStub();
    }

    @Override
    public void destroy() {
        if (mBannerView != null) {
            try {
                // A failure in the cast or the removal is only logged; the finally block drops the
                // reference either way.
                ViewGroup parent = (ViewGroup) mBannerView.getParent();
                if (parent != null) {
                    parent.removeView(mBannerView);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            } finally {
                mBannerView = null;
            }
        }
    }

    @Override
    public String getThirdPartyName() {
        return "Valretix";
    }

    @Override
    public String getPlatformVersion() {
        return "6.5.0.0";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }
}
