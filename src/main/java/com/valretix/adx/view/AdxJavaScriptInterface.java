package com.valretix.adx.view;

import android.webkit.JavascriptInterface;

import com.valretix.adx.listener.AdxJavaScriptListener;
import com.valretix.core.helper.MainThreadScheduler;

/**
 * The landing page's bridge object ("ValretixNativeObject"). The page calls in on a WebView
 * thread; the calls are passed on on the main thread, like the view clicks they stand for.
 */
public class AdxJavaScriptInterface {
    private final AdxJavaScriptListener mListener;

    public AdxJavaScriptInterface(AdxJavaScriptListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void onVideoReplay() {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoReplay();
            }
        });
    }

    @JavascriptInterface
    public void onDownloadClick() {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onDownloadClick();
            }
        });
    }

    @JavascriptInterface
    public void onAdClose() {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdClose();
            }
        });
    }
}
