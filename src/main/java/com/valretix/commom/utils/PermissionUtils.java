/*
 * Checks whether a list of permission names includes any from a fixed set of sensitive platform
 * permissions, and logs each match.
 */
package com.valretix.commom.utils;

import android.Manifest;

public class PermissionUtils {

    /**
     * Requested names are compared with these platform constants by exact string equality.
     */
    private static String[] sSensitivePermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
    };

    /**
     * Every requested name is compared with every sensitive one, so a name requested twice is
     * logged twice. Matches are logged comma-separated with a trailing comma, and an empty array
     * returns false without logging.
     */
    public static boolean hasSensitivePermission(String[] permissions){
        boolean result = false;
        StringBuilder sBuilder = new StringBuilder();
        if(permissions.length==0){
            return false;
        }else{
            for(String requestedPermission : permissions){
                for(String sensitivePermission :sSensitivePermissions){
                    if(requestedPermission.equals(sensitivePermission)){
                        sBuilder.append(requestedPermission).append(",");
                        result = true;
                    }
                }
            }
        }
        if(result){
            LogUtil.w("PermissionUtils",sBuilder.toString());
        }
        return result;
    }
}
