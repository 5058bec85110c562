/*
 * Wires the type-1 video ads to the shared Director with a Script subclass and VideoTheater, and
 * sends a failure to every deploy as event 100 with its code and message.
 */
package com.valretix.core.crew.ad.video;

import com.valretix.core.crew.Director;
import com.valretix.core.crew.IDeploy;
import com.valretix.core.crew.Script;
import com.valretix.core.crew.bean.Result;

/**
 * Director of ad type 1.
 */
public class VideoDirector extends Director {

    public VideoDirector() {
        super(new VideoScript(), new VideoTheater());
    }

    @Override
    public void callFail(int errorCode, String msg) {
        // Null entries are skipped, and each deploy gets its own Result.
        for (IDeploy deploy : getAllDeploy()) {
            if (deploy != null) {
                deploy.onReceiveEvent(100, new Result().setCode(errorCode).setMsg(msg));
            }
        }
    }

    private static class VideoScript extends Script {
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
            // The ad type this script is configured for.
            return 1;
        }
    }
}
