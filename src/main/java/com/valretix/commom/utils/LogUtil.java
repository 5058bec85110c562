/*
 * Wraps android.util.Log with the default tag ValretixAds and one static switch shared by all
 * callers; each tagless method forwards to its tagged overload, and getStackTrace renders a
 * throwable as text for logging.
 */
package com.valretix.commom.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK log. v/d/i are written only in debug mode; w/e are always written.
 */
public class LogUtil {
    private static final String TAG = "ValretixAds";
    /**
     * Off until setDebug(true) is called, and shared by every caller in the process.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            // Concatenating with an empty string turns a null message into the text null before it
            // reaches Log.
            Log.v(tag, "" + msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static String getStackTrace(Throwable t) {
        // A null throwable gives an empty string.
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the cause chain as well, so the text holds every nested
        // exception.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
