/*
 * Reads the Wi-Fi MAC address from the wlan0 network interface, falling back to a fixed
 * placeholder.
 */
package com.valretix.commom.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {
    private static final String NO_MAC = "02:00:00:00:00:00";

    /**
     * The MAC of the wlan0 interface, or "02:00:00:00:00:00" when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            // Names are compared ignoring case, and the first wlan0 match decides the result.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] bytes = ni.getHardwareAddress();
                // A missing or empty hardware address gives the placeholder.
                if (bytes == null || bytes.length == 0) {
                    return NO_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a byte as two lower-case digits, treating it as unsigned, so -1
                    // becomes ff and the result looks like 0a:1b:ff:...
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.w("ValretixAds_DeviceUtil", "getMacAddress: " + e.getMessage());
        }
        return NO_MAC;
    }
}
