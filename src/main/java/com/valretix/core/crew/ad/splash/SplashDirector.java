/*
 * Wires the splash script and theater into the Director base for ad type 4. A failure goes to each
 * held deploy as event 100, and before the director dispatches event 100 the shared deploy also
 * receives one copy for each block id it waits on.
 */
package com.valretix.core.crew.ad.splash;

import com.valretix.core.crew.Director;
import com.valretix.core.crew.IDeploy;
import com.valretix.core.crew.Script;
import com.valretix.core.crew.bean.Result;

import java.util.ArrayList;

/**
 * Director of ad type 4.
 */
public class SplashDirector extends Director {

    public SplashDirector() {
        super(new SplashScript(), new SplashTheater());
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
     * The director does not notify a shared deploy itself, so config failures are sent to it here,
     * once for each waiting block id.
     */
    @Override
    protected Result beforeDispatchEvent(int event, Result result) {
        if (event == 100 && mShareDeploy != null) {
            // Iterates over a copy of the id set, so the loop is not disturbed if the set changes
            // while the shared deploy handles a callback.
            for (String id : new ArrayList<>(getLoadMediaIdForShare())) {
                // With waiting ids a and b and code 1500, the shared deploy gets two events, one
                // with block id a and one with block id b.
                mShareDeploy.onReceiveEvent(100, new Result().setCode(result.getCode()).setMsg(result.getMsg()).setBlockID(id));
            }
        }
        // The incoming result is returned unchanged.
        return result;
    }

    /**
     * Answers false to both the refresh hook and the cache fallback hook, and supplies 4 as the ad
     * type.
     */
    private static class SplashScript extends Script {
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
            return 4;
        }
    }
}
