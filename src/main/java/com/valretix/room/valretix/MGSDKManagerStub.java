/*
 * A minimal platform manager. Initialization reports success at once without doing any work,
 * checks go through ValretixCheck, and no controller object is exposed.
 */
package com.valretix.room.valretix;

import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room.valretix.check.ValretixCheck;

/**
 * 聚合Sdk是一个stub，只有存在即可
 */
public class MGSDKManagerStub extends BasePlatformSDKManager {

    @Override
    protected void realInit(String appKey,InitCallback initCallback) {
        // The callback fires on the calling thread before realInit returns.
        initCallback.onSuccess();
    }

    @Override
    protected IChecker getChecker() {
        return new ValretixCheck();
    }

    @Override
    public Object getSDKController() {
        // Callers always receive null here.
        return null;
    }

}
