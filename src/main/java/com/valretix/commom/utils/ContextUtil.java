/*
 * Helpers that read device and network state, check permissions, start the package installer and
 * scale by screen density. Telephony values are read through reflection on the "phone" system
 * service, and the result depends on checkPermission. Without the permission, most readers return
 * "unknown", -1 or 0. isServerReachable and isNetworkConnected instead report true. Failures are
 * mostly caught and turned into these fallback values rather than thrown.
 */
package com.valretix.commom.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valretix.self.context.FileProviderProxy;

import java.io.File;
import java.util.UUID;

public class ContextUtil {

    private static final String TAG = "ValretixAds_" + ContextUtil.class.getSimpleName();

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**
     * Returned for any active network that is not mobile, such as ethernet, not only Wi-Fi.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String MOBILE = "mobile";
    public static final String UNKNOWN = "unknown";

    /**
     * Unknown sim card
     */
    public static final int SIM_TYPE_UNKNOWN = -1;

    /**
     * China mobile
     */
    public static final int SIM_TYPE_CMCC = 1;

    /**
     * China Unicom
     */
    public static final int SIM_TYPE_UNICOM = 2;

    /**
     * China telecom
     */
    public static final int SIM_TYPE_TELECOM = 3;

    /**
     * Looks up getSystemService by reflection, then calls the named no-argument method on whatever
     * object comes back. Any failure is printed and null is returned, so callers must handle null.
     */
    private static Object invokeTelephonyManagerMethod(String methodName, Context context) {
        try {
            Object obj = Context.class.getMethod("getSystemService", new Class[]{String.class}).invoke(context, new Object[]{"phone"});
            return obj.getClass().getMethod(methodName,  new Class[0]).invoke(obj,  new Object[0]);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the no-argument variant, this one rethrows any failure as a RuntimeException that
     * carries only the message, so callers need their own catch.
     */
    private static Object invokeTelephoneManagerMethod(String methodName, Class<?>[] types,
                                                       Object[] values, Context context) {
        try {
            Object obj = Context.class.getMethod("getSystemService",
                    new Class[]{String.class}).invoke(context, new Object[]{"phone"});
             return obj.getClass().getMethod(methodName, types).invoke(obj, values);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * For a mobile connection, returns the mobile network's extra info text, cut to 10 characters;
     * for any other active type, returns "wifi". It returns "unknown" when the permission, the
     * manager, the active network or the extra info is missing.
     */
    public static String getNetworkType(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return UNKNOWN;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return UNKNOWN;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Reads the mobile network's own info instead of the active one, although the active
            // one was just found to be mobile.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String extraInfo = info.getExtraInfo();
            if (TextUtils.isEmpty(extraInfo)) {
                return UNKNOWN;
            } else if (extraInfo.length() > 10) {
                extraInfo = extraInfo.substring(0, 10);
            }
            return extraInfo;
        }

        return NETWORK_TYPE_WIFI;
    }

    /**
     * 获取当前手机网络简单类型：WI-FI 或者移动网络
     *
     * @param context
     * @return "unknown"：未知；"mobile"：移动网络；"wifi"：其他网络
     */
    public static String getSimpleNetwork(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return UNKNOWN;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return UNKNOWN;
        }
        // Only the mobile type is told apart; every other type is reported as "wifi".
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : NETWORK_TYPE_WIFI;
    }

    /**
     * Returns the raw ConnectivityManager type constant, or -1 when the permission or the manager
     * is missing.
     */
    public static int getNetworkTypeInt(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            //Default value wifi.
            return 1;
        }
        return networkInfo.getType();
    }

    /**
     * Returns 0 unless the simple network type is mobile. From ICE_CREAM_SANDWICH on, the radio
     * type is passed to the telephony getNetworkClass method by reflection; on older versions it
     * goes through the local getNClass table. Any failure leaves 0.
     */
    public static int getNetworkDetail(Context context) {
        boolean mobile = getSimpleNetwork(context).equals(MOBILE);
        int networkClass = 0;
        if (mobile) {
            Object obj = invokeTelephonyManagerMethod("getNetworkType", context);
            if (obj != null) {
                // The reflective result is unboxed from Integer.
                int networkType = (Integer) obj;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        networkClass = (Integer) invokeTelephoneManagerMethod("getNetworkClass", new Class[]{Integer.TYPE},
                                new Object[]{networkType}, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    networkClass = getNClass(networkType);
                }
            }
        }
        return networkClass;
    }

    /**
     * True when every character is '0', and also for an empty string. Example: "000000" gives true
     * and "0001" gives false. It lets all-zero IDs count as unknown.
     */
    private static boolean isZero(String str) {
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            if (str.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查权限
     *
     * @param context
     * @return true：有此权限；false：缺少此权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // A null context counts as permission denied.
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only that an active network reports connected; no server is contacted. Without the
     * permission it cannot check and answers true, while a missing manager gives false.
     */
    public static boolean isServerReachable(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNet = cm.getActiveNetworkInfo();

        return (activeNet != null && activeNet.isConnected());
    }

    /**
     * 检查指定包名的应用是否已安装
     *
     * @param context
     * @param packageName
     * @return true：已安装；false：未安装
     */
    public static boolean isApplicationInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for the minimum info. The call throws NameNotFoundException when the
            // package is absent, and that is what signals not installed.
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取IMEI标记
     *
     * @param context
     * @return "unknown"：表示未知设备；或者是设备imei
     */
    public static String getIMEI(Context context) {
        // From Android Q on, this returns "" rather than "unknown", so callers see two different
        // no-value results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        String deviceId = null;
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            deviceId = (String) invokeTelephonyManagerMethod("getDeviceId", context);
        }
        // Null, empty or all-zero IDs, and any read without permission, all become "unknown".
        if (TextUtils.isEmpty(deviceId) || isZero(deviceId)) {
            deviceId = UNKNOWN;
        }
        return deviceId;
    }

    /**
     * 获取IMSI标记
     *
     * @param context
     * @return "unknown"：表示未知设备；或者是设备imsi
     */
    public static String getIMSI(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        String imsi = null;
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            imsi = (String) invokeTelephonyManagerMethod("getSubscriberId", context);
        }
        // Applies the same normalization as getIMEI, so any missing or all-zero subscriber ID
        // becomes "unknown".
        if (TextUtils.isEmpty(imsi) || isZero(imsi)) {
            imsi = UNKNOWN;
        }
        return imsi;
    }

    /**
     * Builds a UUID from three hash codes. The Android ID hash, sign-extended, forms the most
     * significant 64 bits; the device ID hash shifted left 32 and OR'd with the SIM serial hash
     * forms the least significant 64 bits. The same inputs always give the same UUID.
     */
    public static String getUUID(Context context) {
        String imei = "";
        String simSerialNumber = "";
        if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            // Concatenation turns a null reflective result into the text "null", so a failed read
            // still hashes to a fixed value.
            imei = "" + invokeTelephonyManagerMethod("getDeviceId", context);
            simSerialNumber = "" + invokeTelephonyManagerMethod("getSimSerialNumber", context);
        }

        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID uuid = new UUID(androidId.hashCode(),
                ((long) imei.hashCode() << 32) | simSerialNumber.hashCode());
        return uuid.toString();
    }

    /**
     * Suffix appended to the package name to form the FileProvider authority
     */
    public static final String AUTHORITY_SUFFIX = ".mg.fileprovider";

    /**
     * 唤起apk安装窗口。
     *
     * @param context 上下文环境
     * @param file    file对象
     * @return 是否成功
     */
    public static boolean installPackage(Context context, File file) {
        // True only means the installer screen was requested without an exception, not that
        // installation happened.
        boolean installSuccess = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //SDK 版本是 N 以上时
                Uri contentUri = FileProviderProxy.getUriForFile(context,
                        context.getPackageName() + AUTHORITY_SUFFIX, file);
                // 授予临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // 这是在非activity里面打开Intent一个必须的步骤
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Before N, a plain file Uri is still accepted.
                Uri uri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");

            }
            context.startActivity(intent);
            installSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installSuccess;
    }

    /**
     * Cached density factor, where -1 means not yet computed. The first caller's context fixes the
     * value for the rest of the process.
     */
    private static float sDensity = -1;

    /**
     * Get local screen density, use the default 1.5 as reference
     * @param context the context
     * @return the density factor
     */
    public static float getDensity(Context context){
        if(sDensity < 0){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: a display density of 3.0 gives a factor of 2.0, and 1.5 gives 1.0.
            sDensity = dm.density / 1.5f;
        }
        return sDensity;
    }

    public static int getDensityInt(Context context){
        // Example: a density of 3.0 gives factor 2.0, so the result is 480. The int cast truncates
        // any fraction.
        return (int)(240 * getDensity(context));
    }

    /**
     * @Description 通过getSubscriberId获取
     *
     * @return -1：未知的SIM卡；1：中国移动；2. 中国联通；3：中国电信
     *
     */
    public static int getSimCardType(Context context) {
        // Requires the permission and a READY SIM state. The operator text comes from the
        // subscriber ID, then the network operator, then the SIM operator, taking the first one
        // that is non-empty.
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return SIM_TYPE_UNKNOWN;
        }
        int simState = (int) invokeTelephonyManagerMethod("getSimState", context);
        if (simState != TelephonyManager.SIM_STATE_READY) {
            return SIM_TYPE_UNKNOWN;
        }
        String operator = (String) invokeTelephonyManagerMethod("getSubscriberId", context);
        if (TextUtils.isEmpty(operator)) {
            operator = (String) invokeTelephonyManagerMethod("getNetworkOperator", context);
        }
        if (TextUtils.isEmpty(operator)) {
            operator = (String) invokeTelephonyManagerMethod("getSimOperator", context);
        }

        if (TextUtils.isEmpty(operator)) {
            return SIM_TYPE_UNKNOWN;
        }

        // Uses contains rather than startsWith, so a code anywhere in the text matches. The lists
        // are tried in this order and the first hit wins.
        if (operator.contains("46000") || operator.contains("46002") || operator.contains("46007")) {
            return SIM_TYPE_CMCC;
        } else if (operator.contains("46001") || operator.contains("46006")) {
            return SIM_TYPE_UNICOM;
        } else if (operator.contains("46003") || operator.contains("46005")) {
            return SIM_TYPE_TELECOM;
        }
        return SIM_TYPE_UNKNOWN;
    }

    public static boolean verifyApkAvailability(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return false;
        }
        // Counts the file as usable only if the package manager can parse archive info from it.
        // Any exception is swallowed and the result is false.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
        }
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取横竖屏状态
     * @param context
     * @return
     */
    public static int getOrientation(Context context){
        Configuration cf = context.getResources().getConfiguration();
        // Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        int orientation = cf.orientation;
        return orientation;
    }

    public static boolean isNetworkConnected(Context context) {
        // Same result as isServerReachable, including true when the network-state permission is
        // missing.
        return isServerReachable(context);
    }

    /**
     * Removes spaces, underscores, newlines and tabs. Example: "ab c_d\n" becomes "abcd". Null or
     * empty input gives "", and other whitespace such as carriage returns is kept.
     */
    public static String stringClean(String paramString) {
        String str;
        if (TextUtils.isEmpty(paramString))
            return "";
        try {
            str = paramString.replace(" ", "").replace("_", "").replace("\n", "").replace("\t", "");
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /****-------------------------------------------------------网络分类------------------------------------------- */

    public static final int NETWORK_TYPE_2G = 1;
    /**
     * Class codes returned by getNClass, where 0 (NETWORK_CLASS_UNKNOWN) means no match.
     */
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_4G = 3;

    /**
     * 2G
     */
    public static final int NETWORK_TYPE_GPRS = 1;
    /**
     * Radio type codes share numbers with the class codes above; for example, NETWORK_TYPE_EDGE
     * and NETWORK_TYPE_3G are both 2. A value has to be read knowing whether it is a type or a
     * class.
     */
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_IDEN = 11;
    /**
     * 3G
     */
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_EHRPD = 14;
    /**
     * 4G
     */
    public static final int NETWORK_TYPE_LTE = 13;

    /**
     * Maps a radio type code to a class code. Example: 13 gives 3, 8 gives 2, and 1 gives 1.
     */
    public static int getNClass(int networkType) {
        switch (networkType) {
            //GPRS (2G)  NETWORK_CLASS_UNKNOWN = 0
            case NETWORK_TYPE_GPRS:
            //EDGE (2G)
            case NETWORK_TYPE_EDGE:
            //CDMA (2G)
            case NETWORK_TYPE_CDMA:
            //1xRTT (2G)
            case NETWORK_TYPE_1xRTT:
            //IDEN (2G)
            case NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            //UMTS (3G)
            case NETWORK_TYPE_UMTS:
            //EVDO_0 (3G)
            case NETWORK_TYPE_EVDO_0:
            //EVDO_A (3G)
            case NETWORK_TYPE_EVDO_A:
            //HSDPA (3G)
            case NETWORK_TYPE_HSDPA:
            //HSUPA (3G)
            case NETWORK_TYPE_HSUPA:
            //HSPA (3G)
            case NETWORK_TYPE_HSPA:
            //EVDO_B (3G)
            case NETWORK_TYPE_EVDO_B:
            //EHRPD (3G)
            case NETWORK_TYPE_EHRPD:
            //HSPAP (3G)
            case NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            //LTE (4G)
            case NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            // Any code not listed, such as 16, gives 0.
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
