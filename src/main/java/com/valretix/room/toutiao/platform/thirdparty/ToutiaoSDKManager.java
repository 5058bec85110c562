/*
 * Configures and starts the ad SDK for the platform layer's init flow and exposes the SDK manager
 * as this platform's controller. realInit() builds the config from ClientProperties and the app
 * name, then posts the SDK init to the main handler. Success is reported only after that call, so
 * callers learn of it asynchronously.
 */
package com.valretix.room.toutiao.platform.thirdparty;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.toutiao.check.ToutiaoChecker;

/**
 * ================================================
 * 功    能：头条 SDK 初始化管理类
 * <p>
 * ================================================
 */
public class ToutiaoSDKManager extends BasePlatformSDKManager<TTAdManager> {

    @Override
    protected void realInit(String appId, InitCallback callback) {
        LogUtil.d("ValretixAds_ToutiaoSDKManager ","realInit: "+appId+" version is"+ TTAdSdk.getAdManager().getSDKVersion());
        //创建TTAdConfig.Builder()对象，builder对象
        TTAdConfig.Builder builder =  new TTAdConfig.Builder()
                .appId(appId)
                .appName(PackageUtil.getAppName(mContext))
                .titleBarTheme(1)
                .useTextureView(ClientProperties.useTextureView) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .asyncInit(true) //是否异步初始化sdk,设置为true可以减少SDK初始化耗时,
                .allowShowPageWhenScreenLock(ClientProperties.allowShowPageWhenScreenLock) //是否在锁屏场景支持展示广告落地页
                .supportMultiProcess(false); //是否支持多进程


        // Same mapping as ToutiaoManagerHolder.doInit: policies 0 and -1 give one network type,
        // policy 2 gives five, and other values keep the SDK default.
        int policy = ClientProperties.mDownloadConfirmPolicy;
        if (policy == 0) {
            builder.directDownloadNetworkType(4);
        } else if (policy == 2) {
            builder.directDownloadNetworkType(1, 2, 3, 5, 4);
        } else if (policy == -1) {
            builder.directDownloadNetworkType(4);
        }
        // 在主线程初始化 SDK 后回调成功
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TTAdSdk.init(mContext.getApplicationContext(), builder.build());
                callback.onSuccess();
            }
        });
    }


    @Override
    protected IChecker getChecker() {
        return new ToutiaoChecker();
    }

    @Override
    public TTAdManager getSDKController() {
        return TTAdSdk.getAdManager();
    }
}
