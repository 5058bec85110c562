/*
 * Sums each channel over the bitmap's pixels whose alpha is not zero and passes the integer means
 * to the callback, on whichever thread calls run. A null bitmap, or one whose pixels are all fully
 * transparent, goes to onFailure instead.
 */
package com.valretix.core.tasks;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Averages the colour of the bitmap's non-transparent pixels and reports it on the worker thread.
 */
public class RGBAverageTask implements Runnable {
    private final Bitmap mBitmap;
    private final Callback mCallback;

    public RGBAverageTask(Bitmap bitmap, Callback callback) {
        mBitmap = bitmap;
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mBitmap == null) {
            mCallback.onFailure("bitmap is null");
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The sums are long because each channel adds up to 255 per pixel, so an int would
        // overflow past about 8.4 million pixels.
        long r = 0, g = 0, b = 0, a = 0;
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                continue;
            }
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
            a += Color.alpha(pixel);
            count++;
        }
        if (count == 0) {
            mCallback.onFailure("bitmap has no visible pixel");
            return;
        }
        // Integer division truncates: red values of 10 and 11 give 21 / 2 = 10.
        mCallback.onSuccess((int) (r / count), (int) (g / count), (int) (b / count), (int) (a / count));
    }

    public interface Callback {
        void onSuccess(int r, int g, int b, int alpha);

        void onFailure(String errorMsg);
    }
}
