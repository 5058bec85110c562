/*
 * Supplies the base SDK manager with the SDK-specific init and checker. realInit applies HTTPS
 * support, the lock-screen landing-page switch from ClientProperties and the app sid on the base
 * class's context, then reports success at once on the calling thread. No SDK controller object is
 * exposed.
 */
package com.valretix.room.baidu.platform.thirdparty;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.valretix.commom.core.ClientProperties;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.baidu.check.BaiduChecker;

/**
 * 百度SDK管理器
 */
public class BaiduSDKManager extends BasePlatformSDKManager<Object> {

    @Override
    protected void realInit(String sid, InitCallback callback) {
        AdSettings.setSupportHttps(true);
        AppActivity.canLpShowWhenLocked(ClientProperties.allowShowPageWhenScreenLock);//锁屏时落地页展示开关
        AdView.setAppSid(mContext, sid);
        // Success is signalled synchronously and unconditionally once the three setters return.
        callback.onSuccess();
    }

    @Override
    public Object getSDKController() {
        return null;
    }

    @Override
    protected IChecker getChecker() {
        // A new checker is made on each call.
        return new BaiduChecker();
    }

}
