/*
 * Reports whether the app may draw overlay windows, choosing a check by API level. From 26 it
 * tries to add a test overlay view, from 23 it asks Settings.canDrawOverlays, from 19 it reads the
 * AppOps mode by reflection, and below 19 it returns true without checking. CheckerWindow uses the
 * result to decide whether to build its floating window.
 */
package com.valretix.checker;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

class FloatPermissionUtil {

    /**
     * The branches run from the newest level down and each one returns, so a device at level 26
     * never reaches the canDrawOverlays check.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {//8.0后
            return checkPermissionForO(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkPermissionForMar(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkPermissionKitkat(context);
        }
        return true;
    }

    private static boolean checkPermissionForO(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            } else {
                // A zero-size view that is neither focusable nor touchable, so the brief add and
                // remove shows nothing and takes no input.
                View toastView = new View(context);

                WindowManager.LayoutParams layoutParams = null;
                // This method is only called at level 26 or later, so the ternary always picks
                // TYPE_APPLICATION_OVERLAY.
                layoutParams = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);

                toastView.setLayoutParams(layoutParams);

                // Adding a test overlay view only succeeds if the overlay permission is granted.
                windowManager.addView(toastView, layoutParams);
                windowManager.removeView(toastView);
                return true;
            }
        } catch (Exception e) {
            // Any exception from addView, such as one for a denied overlay, or from removeView
            // counts as no permission.
            return false;
        }
    }

    /**
     * 6.0 版本之后由于 google 增加了对悬浮窗权限的管理，所以方式就统一了
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkPermissionForMar(Context context) {
        // Always true when reached from checkPermission, which calls this only for levels 23 to
        // 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return false;
    }


    /**
     * 6.0 以下的方式
     */
    private static boolean checkPermissionKitkat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 24 is the OP_SYSTEM_ALERT_WINDOW operation code
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                Integer invoke = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
                // The returned Integer is unboxed for the comparison, so a null result would
                // throw. The Throwable catch below turns that, like a missing checkOp method, into
                // false.
                return invoke == AppOpsManager.MODE_ALLOWED;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

}
