/*
 * Starts the SDK once per process. init checks the context and app key, copies the config into
 * ClientProperties, registers modules, sets up reporting and creates the bus and lifecycle
 * singletons. It then marks the SDK ready and reports an init event. init is synchronized and the
 * ready flag is volatile, so any later call, even a concurrent one, only posts onSuccess. Both the
 * success and the error callback are posted through MainThreadScheduler instead of running on the
 * caller's thread.
 */
package com.valretix;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.checker.checker.CheckerPlugImpl;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PrefUtil;
import com.valretix.core.ValretixHeaderModule;
import com.valretix.core.bus.AdBus;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.lifecycle.LifecycleManager;
import com.valretix.download.DownloadModule;
import com.valretix.ioc.module.base.ModuleManager;
import com.valretix.report.ReportClient;
import com.valretix.report.info.PointEventType;
import com.valretix.report.info.ReportInfoBuilder;

/**
 * Entry point of the SDK. Third-party SDKs and the ad configs are started lazily, on the first load.
 */
public final class ValreTixAdSDK {
    private static final String TAG = "ValretixAds_ValreTixAdSDK";
    private static volatile boolean sdkReady = false;

    private ValreTixAdSDK() {
    }

    public static synchronized void init(Context context, MGAdConfig config) {
        final InitCallback callback = config == null ? null : config.getInitCallback();
        // A repeat call skips all setup, even when its config differs; only its callback is told.
        if (sdkReady) {
            postSuccess(callback);
            return;
        }
        if (context == null || config == null || TextUtils.isEmpty(config.getAppKey())) {
            // The context check wins when both are wrong. When config is null there is no
            // callback, so the failure is silent.
            final String reason = context == null ? "context is null" : "appKey is empty";
            if (callback != null) {
                MainThreadScheduler.post(() -> callback.onError(new IllegalArgumentException(reason)));
            }
            return;
        }

        // Keeps the application context, which LifecycleManager casts to Application.
        ClientProperties.init(context, config.getAppKey());
        ClientProperties.useTextureView = config.isUseTextureView();
        ClientProperties.alertOnDownload = config.alertOnDownload();
        ClientProperties.allowShowPageWhenScreenLock = config.isAllowShowPageWhenScreenLock();
        ClientProperties.isDebug = config.isDebugger();
        LogUtil.setDebug(config.isDebugger() || ValretixAdsConfig.DEBUG_MODE);
        Context appContext = ClientProperties.sApplicationContext;
        // Called only for its side effect with the application context; the returned instance is
        // not kept.
        PrefUtil.getInstance(appContext, "valretix_ads");

        // Modules go in before the bus and any Script look them up.
        ModuleManager.getInstance().register(new ValretixHeaderModule());
        ModuleManager.getInstance().register(new DownloadModule());
        // The checker module exists only in check mode; CheckPlugin and ReportHelper.reportChecker
        // look it up through ModuleManager and do nothing when it is absent.
        if (config.isCheck()) {
            CheckerPlugImpl plug = new CheckerPlugImpl();
            ModuleManager.getInstance().register(plug);
            plug.initialize(appContext);
        }

        ReportClient.getInstance().init(appContext, config.getAppKey());
        // User id and session are set on the shared sConstance after ReportClient.init; HttpHelper
        // later reads the app, device and user JSON from this same object.
        ReportClient.sConstance.setUserId(config.getUserId());
        ReportClient.getInstance().refreshSession();

        // Called only so both singletons are created now, during init.
        AdBus.getInstance();
        LifecycleManager.getInstance();

        // Set only after every step above ran without throwing; if one throws, the flag stays
        // false and a later call runs the whole setup again.
        sdkReady = true;
        // Sent straight to the report helper: the report station would look up a director for
        // ad type 0, which has none.
        ReportHelper.getInstance().postReport(new ReportInfoBuilder()
                .setEventType(PointEventType.INIT_SDK)
                .setAdType(0));
        LogUtil.i(TAG, "init: sdk is ready, version " + ClientProperties.sdkVersion());
        postSuccess(callback);
    }

    /**
     * A volatile read, so callers outside the init lock see the flag once init has set it.
     */
    public static boolean isSdkReady() {
        return sdkReady;
    }

    private static void postSuccess(final InitCallback callback) {
        if (callback != null) {
            MainThreadScheduler.post(callback::onSuccess);
        }
    }

    /**
     * Both methods are posted to the main thread through MainThreadScheduler.
     */
    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    /**
     * How a splash ad ended.
     */
    public enum FinishState {
        COMPLETED,
        SKIPPED,
        ERROR
    }
}
