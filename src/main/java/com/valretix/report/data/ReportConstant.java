/*
 * Holds the app, device and session values that reports send, plus per-ad play, click and
 * cache-ready counters. The catchPhoneInfo, catchAppInfo and catchDeviceIds methods fill the
 * fields once appContext is set, and updateLandingTime then updateSessionId renew the session
 * values. The getters ending in JsonObj or Obj turn those fields into JSONObject sections, putting
 * "-1" or "UNKNOWN" where some values are missing. The OAID is fetched on a background thread, so
 * it reads "-1" until that thread's callback stores a value. The three SparseIntArray maps are
 * handed out directly and reset together by clearAdxMap.
 */
package com.valretix.report.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseIntArray;

import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.DeviceUtil;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.PackageUtil;
import com.valretix.commom.utils.SystemUtil;
import com.valretix.commom.utils.UDIDUtil;
import com.valretix.commom.utils.Utils;
import com.valretix.report.oaid.DevicesSafeHelper;
import com.valretix.report.oaid.base.APPIDS;
import com.valretix.report.oaid.base.AppIdsUpdater;
import com.valretix.report.uuid.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * app constants
 */
public class ReportConstant {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "ValretixAds_ReportConstant";

    /**
     * Must be set before any catch method runs; catchAppInfo calls methods on it directly, so a
     * null context throws NullPointerException there.
     */
    private Context appContext;

    //  ---------- Basic information collected during initialization ---------------

    /**
     * app-key of the developer client
     */
    private String appKey;

    /**
     * The channel corresponding to appKey
     */
    private String channelId;

    /**
     * App name
     */
    private String appName;

    /**
     * App package name
     */
    private String bundle;

    /**
     * App version name
     */
    private String appVersionName;

    /**
     * Is it a new user
     * 1：Yes 0:No
     */
    private String isNewUser;

    /**
     * User brand
     * Define the brand code: "samsung"=4 , "oppo"=5, "huawei"=6, "vivo"=7, "xiaomi"=8, "gionee"=9, "lenovo"=10, "tcl"=11,"lg"=12,"google"=13,"sony"=14
     */
    private int phoneBrandCode;

    /**
     * User phone brand
     */
    private String phoneBrand;

    /**
     * User phone model
     */
    private String phoneModel;

    /**
     * Phone OS
     * 1 is android
     */
    private int phoneSystem = 1;

    /**
     * Phone OS version
     */
    private String phoneSystemVersion;

    /**
     * ua
     */
    private String ua;

    /**
     * user id
     */
    private String userId;

    //  ---------- User information is collected during initialization -------------


    // General time format: Unix timestamp (in milliseconds)
    // ---------- User information collected in each session of the user ------------

    /**
     * client creation time ，Unix timestamp (in milliseconds)
     */
    private long landingTime;

    /**
     * session id, MD5 of the UUID plus the landing time
     */
    private String sessionId;

    /**
     * draft time ,Difference between server time and local time
     */
    private long draftTime;

    // ----------- User information collected in each session of the user -------------

    // ----------- Get user Identifier information  --------------
    /**
     * Mac address
     */

    private String mac;

    /**
     * IMEI
     */
    private String imei;

    /**
     * IMSI
     */
    private String imsi;

    /**
     * UUID
     */
    private String uuid;

    /**
     * Second generation UUID
     */
    private String uuid2;

    /**
     * Ad tracking information
     */
    private volatile String oaid = "-1";

    /**
     * UDID
     */
    private String udid;

    /**
     * Android ID
     */
    private String androidId;


    //  ----------- Get user Identifier information  --------------


    /**
     * Physical screen size
     */
    private double screenSize;

    /**
     * Current user operator
     */
    private int operator;

    /**
     * eg: [2560,1440]
     */
    private int[] resolution;

    /**
     * Latches to true the first time getPhoneInfoObj sees READ_PHONE_STATE granted and is never
     * reset, so later calls skip the permission check.
     */
    private boolean hasReadPhonePermission;

    /**
     * Play information,
     */
    private SparseIntArray playMap = new SparseIntArray();


    /**
     * Click information
     */
    private SparseIntArray clickMap = new SparseIntArray();


    /**
     * Cache ready information
     */
    private SparseIntArray cacheReadyMap = new SparseIntArray();

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public long getLandingTime() {
        return landingTime;
    }

    public void updateLandingTime() {
        // Uses the raw local clock, not corrected by draftTime. It must run before
        // updateSessionId, which hashes this value.
        this.landingTime = System.currentTimeMillis();
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        // Written from the server-time response callback; it stays 0 until a response has been
        // parsed.
        this.draftTime = draftTime;
    }

    public void updateSessionId() {
        // Hashes the UUID text with the landing time appended as decimal digits: UUID "abc" and
        // landingTime 12345 give md5("abc12345"). The UUID is read through
        // ClientProperties.sApplicationContext, not appContext.
        this.sessionId = Utils.md5(ContextUtil.getUUID(ClientProperties.sApplicationContext)+ landingTime);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    /**
     * Brand and model fall back to "UNKNOWN" when empty after cleaning, which makes the brand code
     * 0.
     */
    public void catchPhoneInfo() {
        phoneBrand = android.os.Build.BRAND;
        phoneBrand = ContextUtil.stringClean(phoneBrand);
        if (TextUtils.isEmpty(phoneBrand)) {
            phoneBrand = "UNKNOWN";
        }
        // Example: BRAND "Xiaomi" gives code 8.
        phoneBrandCode = getPhoneBrandCode(phoneBrand);
        phoneModel = android.os.Build.MODEL;
        phoneModel = ContextUtil.stringClean(phoneModel);
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = "UNKNOWN";
        }

        // The remaining values come from helper classes given appContext and are read once per
        // call, not refreshed later.
        ua = SystemUtil.getUserAgent(appContext);
        phoneSystemVersion = Build.VERSION.RELEASE;

        operator = SystemUtil.getOperator(appContext);
        androidId = SystemUtil.getAndroidId(appContext);
        mac = DeviceUtil.getMacAddress(appContext);
        screenSize = SystemUtil.getPhysicalScreenSize(appContext);
        resolution = SystemUtil.getResolution(appContext);
        uuid2 = UUIDUtils.getUUID2(appContext);

    }

    public String getPhoneModel() {
        return phoneModel;
    }

    /**
     * at last ,return eg: "2560*1440"
     *
     * @return
     */
    public String getResolutionString() {
        // A null or one-element array gives "UNKNOWN"; [2560,1440] gives "2560*1440".
        if (resolution == null || resolution.length < 2) {
            return "UNKNOWN";
        }
        return resolution[0] + "*" + resolution[1];
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Fills the app fields and sets isNewUser by comparing the first-install calendar day with
     * today's in the device's time zone.
     */
    public void catchAppInfo() {
        channelId = IdsUtil.getChannel(appContext);
        appName = PackageUtil.getAppName(appContext);
        bundle = appContext.getPackageName();
        appVersionName = PackageUtil.getVersionName(appContext);
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            Time t = new Time();
            t.setToNow();
            Time firInsTime = new Time();
            firInsTime.set(pi.firstInstallTime);
            // Installed on a day other than today: not a new user
            if (t.monthDay != firInsTime.monthDay || t.month != firInsTime.month || t.year != firInsTime.year) {
                isNewUser = "0";
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the install day is today, and also when the package lookup throws
        // NameNotFoundException.
        isNewUser = "1";
    }

    public String getImei() {
        // Null or empty IMEI is reported as "-1".
        return TextUtils.isEmpty(imei)?"-1":imei;
    }

    /**
     * Use the imei first; if it is not available, use the oaid.
     * @return
     */
    public String getImeiOrOaid(){
        // IMEI wins unless it is empty or "-1"; then OAID is used unless it is empty or "-1";
        // otherwise "-1". Example: IMEI null and OAID "x" return "x".
        String targetId = "-1";
        if (TextUtils.isEmpty(imei) || imei.equals("-1")){
            if (!TextUtils.isEmpty(oaid) && !oaid.equals("-1")){
                return oaid;
            }
            return targetId;
        }else {
            return imei;
        }
    }

    public String getImsi() {
        return imsi;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuid2() {
        return uuid2;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * IMEI, IMSI, UUID and UDID are read synchronously; the OAID is requested on a new thread
     * started by each call, and onceThread is overwritten each time.
     */
    public void catchDeviceIds() {
        imei = ContextUtil.getIMEI(appContext);
        imsi = ContextUtil.getIMSI(appContext);
        uuid = ContextUtil.getUUID(appContext);
        udid = UDIDUtil.getUdid(appContext);
        onceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onCatch may run after this method returns; an empty OAID is turned back into
                    // "-1" after it is logged.
                    DevicesSafeHelper.getInstance().getIds(appContext, new AppIdsUpdater() {
                        @Override
                        public void onCatch(APPIDS appidsInputObject) {
                            oaid = appidsInputObject.getOAID();
                            LogUtil.i(TAG, "onCatch: get oaid is " + oaid);
                            if (TextUtils.isEmpty(oaid)) {
                                oaid = "-1";
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while requesting ids resets the OAID to "-1".
                    oaid = "-1";
                    LogUtil.e(TAG, "catchDeviceIds: " + e.getMessage());
                }finally {
                    try {
                        // Sets the interrupt flag on whatever thread onceThread holds at that
                        // moment; any exception from this is ignored.
                        onceThread.interrupt();
                    }catch (Exception e2){

                    }
                }
            }
        });
        onceThread.start();
    }

    private int getPhoneBrandCode(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        }
        // Locale.ROOT keeps lowercasing independent of the device language; empty or unlisted
        // brands map to 0.
        switch (input.toLowerCase(Locale.ROOT)) {
            case "samsung":
                return 4;
            case "oppo":
                return 5;
            case "huawei":
                return 6;
            case "vivo":
                return 7;
            case "xiaomi":
                return 8;
            case "gionee":
                return 9;
            case "lenovo":
                return 10;
            case "tcl":
                return 11;
            case "lg":
                return 12;
            case "google":
                return 13;
            case "sony":
                return 14;

            default:
                return 0;
        }
    }


    /**
     * These maps are the live shared instances, so changes made by callers persist until
     * clearAdxMap.
     */
    public SparseIntArray getPlayMap() {
        return playMap;
    }

    public SparseIntArray getClickMap() {
        return clickMap;
    }

    public SparseIntArray getCacheReadyMap() {
        return cacheReadyMap;
    }

    /**
     * Android's JSONObject.put with a null value removes the key, so fields not yet caught are
     * left out of the result.
     */
    public JSONObject getAppJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", appKey);
            jsonObject.put("name", appName);
            jsonObject.put("bundle", bundle);
            jsonObject.put("version", appVersionName);
            jsonObject.put("channelId", channelId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAppJsonObj: " + LogUtil.getStackTrace(e));
        }
        return jsonObject;
    }

    /**
     * Refers to the most recently started OAID worker thread.
     */
    private Thread onceThread;

    /**
     * Brand is sent as the numeric code, not the brand name.
     */
    public JSONObject getPhoneInfoObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ua", ua);

            jsonObject.put("brand", phoneBrandCode);
            jsonObject.put("model", phoneModel);
            jsonObject.put("platform", phoneSystem);
            jsonObject.put("version", phoneSystemVersion);

            jsonObject.put("resolution", getResolutionString());

            jsonObject.put("operator", operator);
            // Network type is read fresh on every call, unlike the values captured by
            // catchPhoneInfo.
            jsonObject.put("net", SystemUtil.getNetworkType(appContext));
            // Without READ_PHONE_STATE, deviceId and mac are both sent as "-1"; once the
            // permission is seen, the real values are sent on every later call.
            if (!hasReadPhonePermission) {
                if (ContextUtil.checkPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
                    hasReadPhonePermission = true;
                    jsonObject.put("deviceId", getImei());
                    jsonObject.put("mac", mac);
                } else {
                    jsonObject.put("deviceId", "-1");
                    jsonObject.put("mac", "-1");
                }
            } else {
                jsonObject.put("deviceId", getImei());
                jsonObject.put("mac", mac);
            }

            // An empty IMSI is sent as "-1"; the key spellings are part of the report format.
            jsonObject.put("imsi", TextUtils.isEmpty(imsi) ? "-1" : imsi);
            jsonObject.put("andriodId", androidId);
            // Included whenever non-empty, so before the OAID worker finishes the default "-1" is
            // sent.
            if (!TextUtils.isEmpty(oaid)){
                jsonObject.put("oaid",oaid);
            }
            // The user id goes under "sid" and only when it has been set.
            if (!TextUtils.isEmpty(userId)){
                jsonObject.put("sid",userId);
            }
            jsonObject.put("screenDirection", SystemUtil.getScreenDirection(appContext));
            jsonObject.put("screenSize", screenSize);

        } catch (JSONException e) {
            LogUtil.e(TAG, "getAppJsonObj: " + LogUtil.getStackTrace(e));
        } catch (Throwable e) {
        }
        // On a JSONException or any other Throwable, the keys put before the failure are returned.
        return jsonObject;
    }

    public JSONObject getUserJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The UDID is the only user field; a null UDID leaves the object empty.
            jsonObject.put("id", udid);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAppJsonObj: " + LogUtil.getStackTrace(e));
        }
        return jsonObject;
    }

    public JSONObject getExtraJsonObj(String adList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adList", adList);
            // The SDK version is a fixed literal; isNewUser is absent until catchAppInfo has run.
            jsonObject.put("sdkVersion", "6.5.0.0");
            jsonObject.put("isNewUser", isNewUser);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAppJsonObj: " + LogUtil.getStackTrace(e));
        }
        return jsonObject;
    }


    /**
     * Clears the play, click and cache ready data
     */
    public void clearAdxMap() {
        // Resets all three counters together so the play, click and cache-ready data restart from
        // empty.
        playMap.clear();
        clickMap.clear();
        cacheReadyMap.clear();
    }


}
