/*
 * A module that supplies the app key and the device IMEI as strings.
 */
package com.valretix.ioc.module;

import com.valretix.ioc.module.base.IModule;

public interface IHeaderModule extends IModule {
    String getAppKey();

    String getIMEI();
}
