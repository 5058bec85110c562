/*
 * Loads Toutiao express (template-rendered) native ads for one slot and hands them to the shared
 * native-ad platform base. loadAd adjusts the accepted view size taken from mSlot. It then builds
 * an AdSlot with the third-party block id and the slot's ad count, and asks a freshly created
 * TTAdNative to load. The SDK answers on the listener. A non-empty list is wrapped item by item in
 * ExpressTTNativeAdData, stored with setNativeADData and announced with callAdEvent. An error or
 * an empty list goes to callLoadFailedEvent, each with its own code.
 */
package com.valretix.room.toutiao.platform.nativead;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;
import com.valretix.room.toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条信息流广告平台对接类
 *
 */
public class ExpressTTNativeAd extends AbstractExpressNativePlatform<ExpressNativeAdData> {

    private static final String TAG = "ValretixAds_ExpressTTNativeAd";
    @Override
    public void loadAd() {
        LogUtil.i(TAG, "[TouTiao] Start to load express native ad: " +mUniqueKey);

        // Width and height are read once, and the adjusted pair is what the SDK receives through
        // setExpressViewAcceptedSize; for example a slot of (-1, -2) becomes (screen width, 0).
        float acceptWidth = mSlot.getExpressViewAcceptedWidth();
        float acceptHeight = mSlot.getExpressViewAcceptedHeight();
        // -1 (match parent) or 0 width: use the screen width in dp
        if(acceptWidth == -1.0F
                || acceptWidth == 0.0F){
            acceptWidth = ScreenUtil.getScreenWidthDP(getContext());
        }
        // -2 (wrap content) height: let the SDK decide
        if(acceptHeight == -2.0F){
            acceptHeight = 0;
        }

        PackageUtil.getAppName(getContext());
        // A new ToutiaoSDKManager and a new TTAdNative are created on every load, and nothing is
        // kept between calls.
        TTAdManager manager = getPlatformSDKManager().getSDKController();
        TTAdNative nativeAd = manager.createAdNative(getContext());
        // Deep links are allowed. Results arrive later on the listener below, so loadAd returns
        // before any load event is raised.
        nativeAd.loadNativeExpressAd(new AdSlot.Builder()
                .setCodeId(getThirdPartyBlockId())
                .setSupportDeepLink(true)
                .setAdCount(mSlot.getAdCount())
                .setExpressViewAcceptedSize(acceptWidth, acceptHeight)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                LogUtil.e(TAG, String.format("[TouTiao] load express native ad failed, %d:%s", errorCode, message));
                // The SDK code and message are joined with a space under failure code 1800; for
                // example code 40004 with message "x" gives "40004 x".
                callLoadFailedEvent(1800, errorCode + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null list is handled like an empty one, so this callback ends in either the
                // success event or the 1002 failure, never in silence.
                if (null != list && list.size() > 0) {
                    LogUtil.d(TAG, "onNativeExpressAdLoad: " + list.size());
                    List<ExpressNativeAdData> nativeAdList = new ArrayList<>(list.size());
                    for(TTNativeExpressAd nativeExpressAd : list) {
                        // Each wrapper keeps a reference to this adapter and uses it to report
                        // clicks, shows, render failures and dislikes.
                        nativeAdList.add(new ExpressTTNativeAdData(ExpressTTNativeAd.this, nativeExpressAd));
                    }
                    // The list is stored with setNativeADData first and only then passed to
                    // callAdEvent.
                    setNativeADData(nativeAdList);
                    callAdEvent(2, nativeAdList);
                } else {
                    // list 返回为空或size==0
                    LogUtil.e(TAG, "[TouTiao] load express native ad success, but ad instance list is empty");
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }
        });

    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        // Returns a new manager instance on each call rather than a cached one.
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.6.1.2";
    }

    @Override
    public String getThirdPartyName() {
        return "Toutiao";
    }
}
