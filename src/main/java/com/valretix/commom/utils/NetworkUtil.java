/*
 * Reports connectivity and maps ContextUtil's network name onto the NetworkType enum.
 */
package com.valretix.commom.utils;

import android.content.Context;

public class NetworkUtil {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN
    }

    public static boolean isConnected(Context context) {
        return ContextUtil.isNetworkConnected(context);
    }

    public static NetworkType getNetworkType(Context context) {
        String type = ContextUtil.getSimpleNetwork(context);
        if ("wifi".equals(type)) {
            return NetworkType.NETWORK_WIFI;
        }
        // Anything other than wifi or mobile, including null, maps to NETWORK_UNKNOWN.
        return "mobile".equals(type) ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_UNKNOWN;
    }
}
