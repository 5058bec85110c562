/*
 * Small helpers: a lower-case MD5 hex string and an asset existence check.
 */
package com.valretix.commom.utils;

import android.content.Context;

public class Utils {

    /**
     * Lower-case hex MD5 of the string's bytes.
     */
    public static String md5(String data) {
        // Null hashes as zero bytes, and EncryptUtil's upper-case hex is lowered here.
        return EncryptUtil.hash(data == null ? new byte[0] : data.getBytes(), "MD5").toLowerCase();
    }

    public static boolean exitsAssets(Context context, String assetPath) {
        return PackageChecker.isAssetsFileExist(context, assetPath);
    }
}
