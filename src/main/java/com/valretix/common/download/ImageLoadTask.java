/*
 * Loads a bitmap over HTTP: execute sends the request, onResponse decodes the body of a 200
 * answer, and every outcome goes through deliver, which posts onReceived to the main thread.
 */
package com.valretix.common.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;

/**
 * Fetches an image off the main thread and hands it to onReceived on the main thread (null when
 * it can't be had).
 */
public abstract class ImageLoadTask {
    private final String mUrl;

    public ImageLoadTask(String url) {
        mUrl = url;
    }

    public void execute() {
        // An empty or null URL still reports through deliver, so callers get a callback on this
        // path too, posted rather than immediate.
        if (TextUtils.isEmpty(mUrl)) {
            deliver(null);
            return;
        }
        new Request.Builder().url(mUrl).build().send(new Callback() {
            @Override
            public void onResponse(Response response) {
                Bitmap bitmap = null;
                // Any other status gives null without reading the body; decodeStream also gives
                // null for data that is not an image.
                if (response.getCode() == 200) {
                    bitmap = BitmapFactory.decodeStream(response.toStream());
                }
                // Closed only after decoding, since decodeStream reads from the response's stream.
                response.close();
                deliver(bitmap);
            }

            @Override
            public void onFailure(Exception e) {
                deliver(null);
            }
        });
    }

    private void deliver(final Bitmap bitmap) {
        MainThreadScheduler.post(new Runnable() {
            @Override
            public void run() {
                onReceived(bitmap);
            }
        });
    }

    /**
     * Subclasses receive the result here, possibly null.
     */
    public abstract void onReceived(Bitmap bitmap);
}
