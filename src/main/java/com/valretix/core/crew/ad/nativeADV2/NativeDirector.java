/*
 * Wires the native script and theater into the Director base for ad type 10, and turns a failure
 * into event 100 for every deploy the director holds.
 */
package com.valretix.core.crew.ad.nativeADV2;

import com.valretix.core.crew.Director;
import com.valretix.core.crew.IDeploy;
import com.valretix.core.crew.Script;
import com.valretix.core.crew.bean.Result;

/**
 * Director of ad type 10.
 */
public class NativeDirector extends Director {

    public NativeDirector() {
        super(new NativeScript(), new NativeTheater());
    }

    @Override
    public void callFail(int errorCode, String msg) {
        for (IDeploy deploy : getAllDeploy()) {
            if (deploy != null) {
                deploy.onReceiveEvent(100, new Result().setCode(errorCode).setMsg(msg));
            }
        }
    }

    /**
     * Answers false to both the refresh hook and the cache fallback hook, and supplies 10 as the
     * ad type.
     */
    private static class NativeScript extends Script {
        @Override
        protected boolean isNeedRefreshOnChild() {
            return false;
        }

        @Override
        protected boolean useCacheOnGetConfigFailed() {
            return false;
        }

        @Override
        protected int setADType() {
            return 10;
        }
    }
}
