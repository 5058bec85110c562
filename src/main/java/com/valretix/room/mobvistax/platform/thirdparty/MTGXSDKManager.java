/*
 * Supplies the Mintegral SDK to the base platform manager. realInit posts SDK initialization to
 * mMainHandler and maps the SDK's success and failure listener onto the InitCallback. getChecker
 * provides a MobvistaXChecker, and getSDKController exposes no controller object.
 */
package com.valretix.room.mobvistax.platform.thirdparty;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.mobvistax.check.MobvistaXChecker;

public class MTGXSDKManager extends BasePlatformSDKManager {

    @Override
    protected void realInit(final String appKey, final InitCallback callback) {
        // The try covers only the post call. Exceptions thrown later inside run happen on the main
        // thread and are not caught here.
        try {
            //回到主线程做初始化
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ValretixAds_" + MTGXSDKManager.class.getSimpleName(), "realInit");
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    // The configuration is built from the base class's mAppSecret together with
                    // the appKey argument.
                    sdk.init(sdk.getMTGConfigurationMap(mAppSecret, appKey), mContext, new SDKInitStatusListener() {
                        @Override
                        public void onInitSuccess() {
                            callback.onSuccess();
                        }

                        @Override
                        public void onInitFail() {
                            // The SDK listener gives no reason for the failure, so a fixed code
                            // 6003 is reported.
                            callback.onError(6003, "unknown error");
                        }
                    });
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                // If posting fails, the error is reported as 6700 with the exception's message.
                callback.onError(6700, e.getMessage());
            }
        }
    }

    @Override
    public Object getSDKController() {
        return null;
    }

    @Override
    protected IChecker getChecker() {
        return new MobvistaXChecker();
    }
}
