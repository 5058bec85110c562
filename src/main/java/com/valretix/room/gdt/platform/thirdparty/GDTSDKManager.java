/*
 * Supplies the GDT-specific parts of BasePlatformSDKManager: realInit initializes the SDK with the
 * inherited context and reports success, getChecker returns a GDTChecker, and no SDK controller
 * object is exposed.
 */
package com.valretix.room.gdt.platform.thirdparty;

import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.gdt.check.GDTChecker;
import com.qq.e.comm.managers.GDTADManager;

public class GDTSDKManager extends BasePlatformSDKManager {

    @Override
    protected void realInit(String mAppId, InitCallback callback) {
        GDTADManager.getInstance().initWith(mContext, mAppId);
        // Success is signalled synchronously once initWith returns; if it throws, the callback is
        // never called.
        callback.onSuccess();
    }

    @Override
    protected IChecker getChecker() {
        return new GDTChecker();
    }

    @Override
    public Object getSDKController() {
        return null;
    }
}
