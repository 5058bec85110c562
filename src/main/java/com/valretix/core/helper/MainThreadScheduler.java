package com.valretix.core.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainThreadScheduler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    /**
     * Always enqueues, even on the main thread, so the runnable never runs inside this call.
     */
    public static void post(Runnable r) {
        sHandler.post(r);
    }

    public static void post(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }

    /**
     * Runs inline on the main thread, otherwise posts.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
