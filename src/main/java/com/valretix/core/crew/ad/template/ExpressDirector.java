/*
 * Wires the type-11 express ads to the shared Director: a Script subclass and ExpressTheater go to
 * the constructor, and a failure is sent to every deploy as event 100 with its code and message.
 */
package com.valretix.core.crew.ad.template;

import com.valretix.core.crew.Director;
import com.valretix.core.crew.IDeploy;
import com.valretix.core.crew.Script;
import com.valretix.core.crew.bean.Result;

/**
 * Director of ad type 11.
 */
public class ExpressDirector extends Director {

    public ExpressDirector() {
        super(new ExpressScript(), new ExpressTheater());
    }

    @Override
    public void callFail(int errorCode, String msg) {
        // Null entries in the deploy list are skipped, and each deploy gets its own Result object.
        for (IDeploy deploy : getAllDeploy()) {
            if (deploy != null) {
                deploy.onReceiveEvent(100, new Result().setCode(errorCode).setMsg(msg));
            }
        }
    }

    private static class ExpressScript extends Script {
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
            // Matches the 11 that ExpressTheater.getAdType returns.
            return 11;
        }
    }
}
