package com.valretix.oaid.helpers;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Huawei/Honor: the id the system keeps in settings, else the HMS open device id service.
 */
public class HWDeviceIDHelper {

    static String getOAID(Context context) throws Exception {
        String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
        return DevicesIDsHelper.callService(context, intent, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
    }
}
