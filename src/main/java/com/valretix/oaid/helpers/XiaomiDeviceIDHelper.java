/*
 * Reflectively instantiates the system id provider and calls its getOAID(Context); any lookup or
 * invocation failure propagates to the caller.
 */
package com.valretix.oaid.helpers;

import android.content.Context;

/**
 * Xiaomi: the system's IdProviderImpl, reached by reflection.
 */
public class XiaomiDeviceIDHelper {

    static String getOAID(Context context) throws Exception {
        Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
        return (String) provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
    }
}
