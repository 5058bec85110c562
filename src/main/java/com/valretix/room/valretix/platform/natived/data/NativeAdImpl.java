/*
 * Implements NAI by loading native ad data through ADXConfigManager and delivering it to an
 * AdLoadListener on the UI thread. fetchAd starts a config load unless one is already in progress,
 * which mStatus tracks. The shared config listener reads the AdData stored for the block id,
 * reports it, wraps it in one NativeAdDataImpl and passes a one-element list to onAdLoaded. Empty
 * or invalid data goes to onError, which calls onAdLoadFailed. destroy drops the outer ad,
 * activity and listener and resets the status, so results arriving afterwards reach no listener.
 */
package com.valretix.room.valretix.platform.natived.data;

import android.app.Activity;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adx.comm.pi.NAI;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.room.valretix.platform.natived.AdLoadListener;
import com.valretix.room.valretix.platform.natived.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 原生广告接口的实现
 */
public class  NativeAdImpl implements NAI {

    private static final String TAG = "ValretixAds_ADX_NativeAdImpl";

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FINISHED = 2;

    private NativeAd mOuterNativeAd;
    private Activity mCurrentActivity;
    private AdLoadListener mOutwardAdListener;
    private Map<String, Object> mAdParams;
    /**
     * Defaults to 10 unless param_ad_type is present; the sub type defaults to 0 unless
     * param_ad_sub_type is present.
     */
    private int adType = 10;
    private int adSubType = 0;
    /**
     * Written by fetchAd and by the config callbacks; volatile makes each write visible to the
     * other threads that read it.
     */
    private volatile int mStatus = STATUS_IDLE;
    private volatile int adLoadCount = 0;
    private String mAppKey;
    private String mBlockId;
    /**
     * 30 000 ms, passed to loadAdxConfig as its timeout.
     */
    private static final long TIMEOUT_LOAD_CONFIG = 30 * 1000L;
    private AdxConfigRequestListener mConfigRequestListener;


    public NativeAdImpl(NativeAd nativeAd, Activity activity, Map<String, Object> requestParams, AdLoadListener listener) {
        mOuterNativeAd = nativeAd;
        mCurrentActivity = activity;
        mAdParams = requestParams;
        mOutwardAdListener = listener;
        // containsKey only guards against an absent key; a present value of the wrong type throws
        // ClassCastException, and a null Integer throws when unboxed.
        if (mAdParams.containsKey("param_app_key")) {
            mAppKey = (String) mAdParams.get("param_app_key");
        }

        if (mAdParams.containsKey("param_block_id")) {
            mBlockId = (String) mAdParams.get("param_block_id");
        }

        if (mAdParams.containsKey("param_ad_type")) {
            adType = (int) mAdParams.get("param_ad_type");
        }
        if (mAdParams.containsKey("param_ad_sub_type")) {
            adSubType = (int) mAdParams.get("param_ad_sub_type");
        }
        mConfigRequestListener = new AdxConfigRequestListener() {
            @Override
            public void onFinished(String label) {
                // Set before any result is delivered, so a fetchAd made from the listener starts a
                // new request.
                mStatus = STATUS_FINISHED;
                // The data is read back by block id rather than taken from the callback, so it is
                // whatever the manager holds for mBlockId at this moment.
                AdData adData = ADXConfigManager.getInstance().getConfigDataByBlockId(mBlockId);
                if (adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0) {
                    LogUtil.d(TAG, "ValreTix-Adx native ads config load success!");
                    // findAdData can return null even when the list is non-empty, and that case is
                    // reported as invalid data.
                    AdData.AdInfo adItem = adData.findAdData();
                    if (adItem != null) {
                        AdxReportHelper.report(adItem, adData.getBlockId(), "02");
                        AdxReportHelper.report(adItem, adData.getBlockId(), "03");
                        // Always exactly one element, so the listener receives a single ad per
                        // load.
                        final List<NativeAdData> nativeAdDataList = new ArrayList<>();
                        nativeAdDataList.add(new NativeAdDataImpl(adData));
                        MainThreadScheduler.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOutwardAdListener != null) {
                                    mOutwardAdListener.onAdLoaded(nativeAdDataList);
                                }
                            }
                        });
                    } else {
                        LogUtil.w(TAG, "ValreTix-Adx native ads config load failed: ad data info is invalided.");
                        // Calls this listener's own onError, which sets finished again and
                        // delivers code 1001 on the UI thread.
                        onError(1001, "Ads data is invalided.");
                    }
                } else {
                    LogUtil.w(TAG, "ValreTix-Adx native ads config load failed: ad data is empty.");
                    onError(1001, "Ads data is empty.");
                }
            }

            @Override
            public void onError(final int code, final String errMsg) {
                LogUtil.w(TAG, "ValreTix-Adx native ads config load failed: code = " + code + ", msg = " + errMsg);
                mStatus = STATUS_FINISHED;
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOutwardAdListener != null) {
                            mOutwardAdListener.onAdLoadFailed(code, errMsg);
                        }
                    }
                });
            }
        };
    }


    @Override
    public void fetchAd() {
        // Only loading blocks a new request, while idle and finished both start one. A second
        // fetchAd during a load is counted and merged, and one made after the result starts a
        // fresh load.
        if (mStatus != STATUS_LOADING) {
            loadNetworkAdData();
        } else {
            adLoadCount++;
            LogUtil.d("ADX native ads are loading, merging duplicate requests.");
        }
    }

    private void loadNetworkAdData() {
        // Set before loadAdxConfig, so a fetchAd during the load is merged; a callback delivered
        // synchronously inside the call then sets finished.
        mStatus = STATUS_LOADING;
        // 拉配置
        ADXConfigManager.getInstance().loadAdxConfig(adType, adSubType, mAppKey, mBlockId, TIMEOUT_LOAD_CONFIG, mConfigRequestListener);
    }

    @Override
    public void destroy() {
        // mConfigRequestListener is kept, so a load still in flight runs its callbacks but finds
        // the outward listener null and delivers nothing.
        mOuterNativeAd = null;
        mCurrentActivity = null;
        mOutwardAdListener = null;
        mStatus = STATUS_IDLE;
    }

}
