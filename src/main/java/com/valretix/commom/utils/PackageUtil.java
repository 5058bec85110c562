/*
 * Reads the host app's label and version name, returning an empty string instead of throwing.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // String.valueOf turns a null label into the text null.
            return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the package info, so null is mapped to empty.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
