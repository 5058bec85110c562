/*
 * Shows short or long toasts from any thread by posting the work to a Handler on the main looper,
 * so callers need not be on the UI thread.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static synchronized void makeShortToast(final Context context, final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Appending an empty string turns a null message into the text "null" rather than
                // passing null.
                Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static synchronized void makeLongToast(final Context context, final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg + "", Toast.LENGTH_LONG).show();
            }
        });
    }
}
