// Stand-in for the AppLog analytics SDK: logs each event with its parameters; nothing is uploaded.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AppLog {
    private static final String TAG = "AppLog";

    static void event(String name, Object... params) {
        Log.i(TAG, name + " " + Arrays.toString(params));
    }

    public static void init(Context context, InitConfig config) {
        event("init", config.appId, config.channel);
    }

    public static void onResume(Context context) {
        event("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        event("pause", context.getClass().getName());
    }

    /**
     * Logged, not stored; the real SDK attaches it to later events.
     */
    public static void setUserUniqueID(String id) {
        event("user_unique_id", id);
    }
}
