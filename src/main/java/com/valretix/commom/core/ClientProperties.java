/*
 * Holds process-wide SDK settings in static fields that any code can read or change. init must run
 * before sAppKey or sApplicationContext are read, since both stay null until then.
 */
package com.valretix.commom.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户端共有属性
 *
 */
public class ClientProperties {

    public static String sAppKey;
    public static Context sApplicationContext;
    public static List<String> nativeName = Collections.synchronizedList(new ArrayList<>());
    public static boolean useTextureView = false;
    public static int mDownloadConfirmPolicy = -1;
    public static boolean alertOnDownload  = false;
    public static boolean allowShowPageWhenScreenLock = false;
    private ClientProperties() {
    }

    public static void init(Context applicationContext, String appkey){
        sAppKey = appkey;
        // Keeps the application context, not the passed one, so an Activity passed here is not
        // held for the process lifetime.
        sApplicationContext = applicationContext.getApplicationContext();
    }

    public static String sdkVersion() {
        return "6.5.0.0";
    }

    public static boolean isDebug ;

    /**
     * Empties only nativeName; the key, context and flags keep their values.
     */
    public static void onDestroy(){
        nativeName.clear();
    }


    public static void setDownloadConfirmPolicy(int policy) {
        mDownloadConfirmPolicy = policy;
    }
}
