/*
 * Initializes the GDT SDK at most once, using double-checked locking on a volatile flag. Later
 * calls are ignored whatever context or appId they pass.
 */
package com.valretix.room.gdt.platform.thirdparty;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

public class GDTManager {

    private GDTManager() {
    }

    private static volatile boolean isInit;

    public static void init(Context context, String appId) {
        if (!isInit) {
            synchronized (GDTManager.class) {
                if (!isInit) {
                    // The flag is set only after initWith returns, so if it throws, the next call
                    // retries.
                    GDTADManager.getInstance().initWith(context, appId);
                    isInit = true;
                }
            }
        }
    }
}
