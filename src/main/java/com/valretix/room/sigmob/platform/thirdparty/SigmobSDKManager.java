/*
 * Starts the Sigmob SDK for the platform's shared init path. realInit passes mAppSecret and the
 * given key to WindAds.startWithOptions and reports the outcome through InitCallback, while
 * getChecker supplies a SigmobChecker.
 */
package com.valretix.room.sigmob.platform.thirdparty;

import android.app.Application;

import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.sigmob.check.SigmobChecker;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.lang.ref.WeakReference;

public class SigmobSDKManager extends BasePlatformSDKManager {

    /**
     * Held through a weak reference so that this manager does not keep the Application reachable.
     */
    private WeakReference<Application> mApplication;

    public SigmobSDKManager(Application application) {
        mApplication = new WeakReference<>(application);
    }

    @Override
    protected IChecker getChecker() {
        return new SigmobChecker();
    }

    @Override
    protected void realInit(String s, InitCallback initCallback) {
        try {
            WindAds.sharedAds().startWithOptions(mApplication.get(), new WindAdOptions(mAppSecret, s));
            // Success is reported as soon as startWithOptions returns without throwing. Any
            // Throwable maps to error 6700 with its message.
            initCallback.onSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            initCallback.onError(6700, e.getMessage());
        }
    }

    @Override
    public Object getSDKController() {
        return null;
    }
}
