package com.valretix.ads.checker;

import com.valretix.ioc.module.ICheckerPlug;
import com.valretix.ioc.module.base.ModuleManager;

/**
 * Passes config errors to the checker window when check mode registered it; otherwise does nothing.
 */
public class CheckPlugin {
    private static final CheckPlugin sInstance = new CheckPlugin();

    private CheckPlugin() {
    }

    public static CheckPlugin get() {
        return sInstance;
    }

    public void reportConfigError(String status, int code, int adType) {
        ICheckerPlug plug = ModuleManager.getInstance().getModule(ICheckerPlug.class);
        if (plug != null) {
            plug.postConfigInfo(code, "adType=" + adType + " " + status + " code=" + code + "\n");
        }
    }
}
