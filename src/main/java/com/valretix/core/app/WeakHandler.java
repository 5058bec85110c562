package com.valretix.core.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its callback weakly, so pending messages do not keep the callback alive.
 */
public class WeakHandler extends Handler {
    private final WeakReference<HandlerCallback> mCallback;

    public WeakHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}
