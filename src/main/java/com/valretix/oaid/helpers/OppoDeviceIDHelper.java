/*
 * Gets the device id from the HeyTap open id service, passing the package name, the hex SHA-1 of
 * the app's first signing certificate and "OUID" to DevicesIDsHelper.callService.
 */
package com.valretix.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Oppo/OnePlus/Realme: the HeyTap open id service, asked for the "OUID" with the app's package
 * name and signature SHA-1.
 */
public class OppoDeviceIDHelper {

    @SuppressWarnings("deprecation")
    static String getOAID(Context context) throws Exception {
        String pkg = context.getPackageName();
        byte[] cert = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
            // Masking gives 0 to 255, so each byte becomes two lowercase hex digits (0x0a gives
            // "0a", -1 gives "ff"), and the 20-byte digest yields 40 characters.
            sign.append(String.format("%02x", b & 0xff));
        }
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        return DevicesIDsHelper.callService(context, intent, "com.heytap.openid.IOpenID", 1, pkg, sign.toString(), "OUID");
    }
}
