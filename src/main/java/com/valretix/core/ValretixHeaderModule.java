/*
 * Exposes the app key from client properties and the device identifier from the report client's
 * IMEI-or-OAID lookup, and registers itself under IHeaderModule as its module key.
 */
package com.valretix.core;

import com.valretix.commom.core.ClientProperties;
import com.valretix.ioc.module.IHeaderModule;
import com.valretix.ioc.module.base.BaseModule;
import com.valretix.report.ReportClient;

public class ValretixHeaderModule extends BaseModule implements IHeaderModule {
    @Override
    public String getAppKey() {
        return ClientProperties.sAppKey;
    }

    @Override
    public String getIMEI() {
        return ReportClient.sConstance.getImeiOrOaid();
    }

    @Override
    public Class key() {
        return IHeaderModule.class;
    }
}
