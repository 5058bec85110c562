// Stand-in for the GDT SDK: helpers shared by the stand-in classes (main-looper posts, placeholder view, close button).
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class Placeholder {

    public static final AdError EMPTY_ID = new AdError(4001, "posId is empty");

    public static boolean isEmpty(String posId) {
        return posId == null || posId.isEmpty();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static View view(Context ctx) {
        View view = new View(ctx);
        view.setBackgroundColor(Color.rgb(0x30, 0x7F, 0xE0));
        return view;
    }

    /** The ad's close button: a small view in its top-right corner, its first child. */
    public static void addClose(FrameLayout ad, Runnable onClose) {
        View close = new View(ad.getContext());
        close.setOnClickListener(v -> onClose.run());
        ad.addView(close, new FrameLayout.LayoutParams(48, 48, Gravity.END));
    }
}
