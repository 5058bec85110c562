/*
 * A module that is initialised with a Context and then receives reports: a config id, per-platform
 * status messages and config results.
 */
package com.valretix.ioc.module;

import android.content.Context;

import com.valretix.ioc.module.base.IModule;

public interface ICheckerPlug extends IModule {
    void initialize(Context context);

    void reportConfigId(String configId);

    void postPlatformMessage(int status, String ownTag, String logTag);

    void postConfigInfo(int code, String msg);
}
