/*
 * Loads Baidu native feed ads and renders each one as a video view. preload() posts a request
 * whose results arrive in ProxyListener, which wraps every NativeResponse in a BaiduVideoFeedData
 * and reports them all in one load event. Two maps keyed by the response tie the pieces together:
 * mDataTable turns SDK exposure and click callbacks back into the wrapper that was handed out, and
 * mAdView keeps one XNativeView per response so registering again reuses it. The wrappers call
 * registerViewForInteraction and release with their response, and preload() must run first because
 * it sets the view layout params.
 */
package com.valretix.room.baidu.platform.feed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.component.INativeVideoListener;
import com.baidu.mobads.component.XNativeView;
import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.feed.BaseFeedAdAdapter;
import com.valretix.room.baidu.platform.thirdparty.BaiduSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduVideoFeed extends BaseFeedAdAdapter {

    private static final String TAG = "ValretixAds_BaiduVideoFeed";
    private int mStatusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    private BaiduNative baiduNative = null;
    /**
     * Holds one XNativeView per response, created on first registration and reused afterwards; an
     * entry is dropped only by release().
     */
    private Map<NativeResponse, XNativeView> mAdView = new HashMap<>();
    /**
     * Set in preload() from the accepted image size and applied to each newly created view, so
     * preload() must run before the first registration.
     */
    private ViewGroup.LayoutParams mAdParams;
    private Map<NativeResponse, MGFeedData> mDataTable = new HashMap<>();


    @Override
    public boolean isSDKInclude() {
        // Returns true without any run-time check, unlike the banner adapter.
        return true;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new BaiduSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "5.92";
    }

    @Override
    public String getThirdPartyName() {
        return "Baidu";
    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.d(TAG, "preload: " + mUniqueKey);
        // The size is read on the calling thread, while the SDK object and the request are built
        // inside the posted task.
        mAdParams = new ViewGroup.LayoutParams(mParams.getImageAcceptedWidth(), mParams.getImageAcceptedHeight());
        postTask(new Runnable() {
            @Override
            public void run() {
                baiduNative = new BaiduNative(getContext(), mThirdPartyBlockId, new ProxyListener());
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .setWidth(mParams.getImageAcceptedWidth())
                        .setHeight(mParams.getImageAcceptedHeight())
                        .downloadAppConfirmPolicy(1)
                        .build();
                // Results come back through the ProxyListener given to the BaiduNative
                // constructor; each preload replaces the previous BaiduNative.
                baiduNative.makeRequest(requestParameters);
            }
        });
    }

    @Override
    public void registerViewForInteraction(ViewGroup feedView, ViewGroup adStyleView, List<View> needAddInteractionIds, List<View> notInteractionIds, Object t) {
        //判断当前view是否于 window 窗口显示
        LogUtil.d(TAG, "[Baidu] Register view, current item view is visible? " + isVisibleToUser(feedView));
        // The style view is emptied first, so only this ad's view ends up in it.
        adStyleView.removeAllViews();
        report(4100);
        // t must be a response this adapter handed out through a wrapper; any other type fails the
        // cast.
        final NativeResponse adData = (NativeResponse) t;
        XNativeView xNativeView = mAdView.get(adData);
        if (xNativeView == null) {
            xNativeView = new XNativeView(getContext());
            xNativeView.setLayoutParams(mAdParams);
            mAdView.put(adData, xNativeView);
        } else {
            // A reused view is detached from its previous parent because Android rejects adding a
            // view that already has one.
            ViewParent parent = xNativeView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(xNativeView);
            }
        }

        for (View subView : needAddInteractionIds) {
            // The feed and style containers themselves are skipped, so only the listed child views
            // forward clicks to the response.
            if (subView != adStyleView && subView != feedView) {
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adData.handleClick(v);
                    }
                });
            }
        }
        xNativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
            @Override
            public void onNativeViewClick(XNativeView view) {
                LogUtil.d(TAG, "onNativeViewClick: ");
            }
        });

        xNativeView.setNativeVideoListener(new INativeVideoListener() {
            @Override
            public void onCompletion() {
                LogUtil.d(TAG, "onCompletion: ");
            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "onError: ");
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRenderingStart() {
                LogUtil.d(TAG, "onRenderingStart: ");
            }

            @Override
            public void onResume() {
            }
        });

        // 是否关闭声音
        xNativeView.setVideoMute(false);
        // 是否显示video的Progress
        xNativeView.setShowProgress(true);
        // 设置Progress背景颜色
        xNativeView.setProgressBackgroundColor(0xFF888888);
        // 设置Progress颜色
        xNativeView.setProgressBarColor(Color.BLACK);
        // ProgressBar高度单位为DP
        xNativeView.setProgressHeightInDp(1);

        // The item is set before render(), and the impression is recorded against the feed view
        // before the video view is added to the style view.
        xNativeView.setNativeItem(adData);
        adData.recordImpression(feedView);
        xNativeView.render();
        adStyleView.addView(xNativeView);
    }

    @Override
    public void release(Object t) {
        // Reports event 16, then drops both entries for the response, so a later registration
        // builds a fresh view and SDK callbacks for it look up null.
        callAdEvent(16);
        mAdView.remove(t);
        mDataTable.remove(t);
    }

    private class ProxyListener implements BaiduNative.NativeADEventListener {
        @Override
        public void onADExposed(NativeResponse nativeResponse) {
            LogUtil.d(TAG, "onADExposed: ");
            // Looks up the wrapper made in onNativeLoad; a response missing from the table is
            // reported with null.
            callAdEvent(4, mDataTable.get(nativeResponse));
        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtil.d(TAG, "onVideoDownloadSuccess: ");
        }

        @Override
        public void onVideoDownloadFailed() {
            LogUtil.d(TAG, "onVideoDownloadFailed: ");
        }

        @Override
        public void onLpClosed() {
            LogUtil.d(TAG, "onLpClosed: ");
        }

        @Override
        public void onAdClick(NativeResponse nativeResponse) {
            LogUtil.d(TAG, "onAdClick: ");
            callAdEvent(8, mDataTable.get(nativeResponse));
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            LogUtil.d(TAG, "onNativeLoad: " + (list == null ? 0 : list.size()));
            // A null or empty result counts as a load failure with code 1002, not as an empty
            // success.
            if (null == list || list.isEmpty()) {
                LogUtil.e(TAG, "Load ads error, code=1001, message=返回数据为空");
                callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                return;
            }
            List<MGFeedData> result = new ArrayList<>();
            // Each response is wrapped and recorded in mDataTable before the single event 2
            // carries the whole list, e.g. three responses give three wrappers in one event.
            for (NativeResponse item : list) {
                BaiduVideoFeedData temp = new BaiduVideoFeedData(BaiduVideoFeed.this, item);
                result.add(temp);
                mDataTable.put(item, temp);
            }
            callAdEvent(2, result);
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            LogUtil.e(TAG, "Load ads error: " + nativeErrorCode.toString());
            // Load failures use code 1800 with the SDK error's text as the message.
            callLoadFailedEvent(1800, nativeErrorCode.toString());
        }
    }
}
