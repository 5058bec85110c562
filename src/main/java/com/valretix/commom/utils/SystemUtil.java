/*
 * Gathers device and environment details as plain values: identifiers, network and operator codes,
 * screen pixels, orientation, a browser user agent and a size derived from the pixel diagonal.
 * Every method except getUserAgent returns a fixed default (empty string, 0 or a zeroed array) for
 * a null Context instead of throwing. The network and operator codes are remapped from values
 * reported by ContextUtil, and getPhysicalScreenSize builds on getResolution.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valretix.self.context.SelfActivityCompat;

public class SystemUtil {

    public static String getIMEI(Context context) {
        String imei = "";
        if (context == null) {
            return imei;
        }
        TelephonyManager telephonyManager = null;
        //android 10
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // From Android 10 (API 29) on, the marker "-1" is returned before any permission
            // check, so callers can tell it apart from the empty string given for a null context
            // or a missing permission.
            return "-1";
        } else {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (SelfActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") !=
                    PackageManager.PERMISSION_GRANTED) {
                return imei;
            }
            // Reached only below API 29 with READ_PHONE_STATE granted.
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        if (context == null) {
            return androidId;
        }
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure
                    .ANDROID_ID);
        }
        return androidId;
    }


    public static int getNetworkType(Context context) {
        int networkType = 0;
        if (context == null) {
            return networkType;
        }
        // Result codes: 1 for wifi; for mobile, detail 1, 2 and 3 become 2, 3 and 4; any other
        // network or detail leaves 0. For example, mobile with detail 2 returns 3.
        if ("wifi".equals(ContextUtil.getSimpleNetwork(context))) {
            networkType = 1;
        } else if ("mobile".equals(ContextUtil.getSimpleNetwork(context))) {
            if (1 == ContextUtil.getNetworkDetail(context)) {
                networkType = 2;
            } else if (2 == ContextUtil.getNetworkDetail(context)) {
                networkType = 3;
            } else if (3 == ContextUtil.getNetworkDetail(context)) {
                networkType = 4;
            }
        }
        return networkType;
    }

    public static int getOperator(Context context) {
        int operator = 0;
        if (context == null) {
            return operator;
        }
        // Remaps SIM card type codes: 1 becomes 3, 2 becomes 1, 3 becomes 2, and anything else
        // stays 0.
        if (ContextUtil.getSimCardType(context) == 1) {
            operator = 3;
        } else if (ContextUtil.getSimCardType(context) == 2) {
            operator = 1;
        } else if (ContextUtil.getSimCardType(context) == 3) {
            operator = 2;
        }
        return operator;
    }

    public static int[] getResolution(Context context) {
        int[] resolutions = new int[2];
        if (context == null) {
            return resolutions;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager the fresh DisplayMetrics keeps its zero fields, so the result is
        // {0, 0}.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            //得到宽度和高度的像素值
        }
        resolutions[0] = dm.widthPixels;
        resolutions[1] = dm.heightPixels;
        return resolutions;
    }


    public static int getScreenDirection(Context context) {
        if (context == null) {
            return 0;
        }
        // 获取屏幕方向
        Configuration mConfiguration = context.getResources().getConfiguration();
        // Anything other than landscape, including portrait and undefined, counts as 2; 0 is kept
        // for a null context.
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            return 1;
        } else {
            return 2;
        }
    }


    public static String getUserAgent(Context context) {
        String userAgent = "";
        if (context != null) {
            try {
                // A throwaway WebView supplies the real browser user agent and is destroyed once
                // the string is read; any Throwable from creating or configuring it, like a null
                // context, falls back to the hand-built string.
                WebView webView = new WebView(context);
                webView.layout(0, 0, 0, 0);
                WebSettings webSettings = webView.getSettings();
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
                    webSettings.setSafeBrowsingEnabled(false);
                }
                userAgent = webSettings.getUserAgentString();
                webView.destroy();
                return userAgent;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return getUserAgentManual();
    }

    private static String getUserAgentManual() {
        String userAgent = "";
        try {
            // Picks a template by API level (below 19, 19 to 20, 21 and up) and fills in the OS
            // release, model and build id; if assembling it throws, a fixed generic string is
            // used.
            if (Build.VERSION.SDK_INT < 19) {
                userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " +
                        "zh-cn; Build/" + Build.ID + ") AppleWebKit/534.30 (KHTML, like Gecko) " +
                        "Version/4.0 Safari/534.30";
            } else if (Build.VERSION.SDK_INT < 21) {
                userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build
                        .MODEL + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) " +
                        "Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
            } else {
                userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build
                        .MODEL + " Build/" + Build.ID + "; wv) AppleWebKit/537.36 (KHTML, like " +
                        "Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            userAgent = "Mozilla/5.0 (Linux; Android 4.4; Default Build/MG0001) AppleWebKit/537" +
                    ".36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
        }
        return userAgent;
    }

    public static double getPhysicalScreenSize(Context context) {
        double screenSize = 0;
        if (context == null) {
            return screenSize;
        }
        int[] screenPixels = getResolution(context);
        // 获取用px为单位的对角线长度（像素）
        double diagonalLengthInPixel = Math.sqrt(screenPixels[0] * screenPixels[0] +
                screenPixels[1] * screenPixels[1]);
        // Divides the pixel diagonal by the density from ContextUtil; e.g. 1080 x 1920 gives a
        // diagonal of about 2202.9 px, and a density of 3 yields about 734.3.
        screenSize = diagonalLengthInPixel / ContextUtil.getDensityInt(context);
        return screenSize;
    }
}
