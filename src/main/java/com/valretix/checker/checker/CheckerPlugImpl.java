/*
 * Connects the checker window to the module system. initialize builds the floating checker window
 * once, filling it with package, app name, environment label, channel and a task file from assets.
 * The report methods pass their arguments unchanged to static CheckerWindow methods. The class
 * registers itself as a config observer, and key() returns the ICheckerPlug interface as its key.
 */
package com.valretix.checker.checker;

import android.content.Context;

import com.valretix.checker.CheckerWindow;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.ioc.module.ICheckerPlug;
import com.valretix.ioc.module.base.BaseModule;

public class CheckerPlugImpl extends BaseModule implements ICheckerPlug, ValretixAdsConfig.ConfigObserver {
    private static final String TAG = "ValretixAds_CheckerPlugImpl";
    private CheckerWindow mCheckerWindow;
    /**
     * Set only after the window is built, so a second initialize returns at once, while a call
     * that threw before the end leaves it false.
     */
    private boolean allreadyInit = false;

    @Override
    public void initialize(Context mContext) {
        if (allreadyInit) {
            return;
        }
        ValretixAdsConfig.registerObserver(this);
        String environment;
        // Turns the app mode into a display label: test, release, or an "unknown" label for any
        // other mode.
        switch (ValretixAdsConfig.appMode) {
            case MODE_TEST:
                environment = "测试环境";
                break;
            case MODE_RELEASE:
                environment = "正式环境";
                break;
            default:
                environment = "未知环境";
        }
        mCheckerWindow = new CheckerWindow();
        CheckerWindow.create(mContext);
        LogUtil.i(TAG, "initialize: 创建验包工具");
        // The panel height is half the screen height; a 1920 px screen gives 960. The SDK version
        // is a fixed string, and check tasks are read from the checkTask.json asset.
        new CheckerWindow.Builder(mContext)
                .setPackageName(mContext.getPackageName())
                .setSdkVersion("6.5.0.0")
                .setAppName(PackageUtil.getAppName(mContext))
                .setEnvironment(environment)
                .setHeight(ScreenUtil.getScreenHeight(mContext) / 2)
                .setChannelId(IdsUtil.getChannel(mContext))
                .setCheckTasksFromAssets("checkTask.json")
                .build();
        allreadyInit = true;
    }


    @Override
    public void reportConfigId(String configId) {
        // Each report method forwards straight to the static CheckerWindow methods, adding no
        // checks of its own.
        CheckerWindow.reportConfigId(configId);
    }

    @Override
    public void postPlatformMessage(int status, String ownTag, String logTag) {
        CheckerWindow.reportCallLog(status, ownTag, logTag);
    }

    @Override
    public void postConfigInfo(int code, String msg) {
        CheckerWindow.reportConfigInfo(code, msg);
    }

    @Override
    public void receiveConfigChanged(short envMode) {

    }

    @Override
    public Class key() {
        return ICheckerPlug.class;
    }


}
