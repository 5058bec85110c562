package com.valretix.commom.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class UDIDUtil {
    private static final String KEY_UDID = "valretix_udid";

    /**
     * A random id made once per install and kept in the SDK's preferences.
     */
    public static synchronized String getUdid(Context context) {
        PrefUtil.getInstance(context, "valretix_ads");
        String udid = PrefUtil.getString(KEY_UDID);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            PrefUtil.putString(KEY_UDID, udid);
        }
        return udid;
    }
}
