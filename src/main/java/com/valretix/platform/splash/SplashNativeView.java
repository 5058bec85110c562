/*
 * Renders a splash ad from a local HTML template in a WebView and drives its countdown. showSplash
 * checks for index.html and loads it into the container. On the first page finish it pushes the ad
 * fields into the page's setData, reports presentation and starts the timer. Timer end, the page's
 * close and its skip all route into dismiss. onDestroy tears down the WebView and stops the timer
 * without reporting a dismissal.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.nativead.NativeJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Splash drawn from a local HTML template (index.html under the template folder). The ad data is
 * pushed into the page with setData(...), then the splash counts down and dismisses itself.
 */
public class SplashNativeView {

    private static final long DEFAULT_SECONDS = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private CountDownTimer mTimer;
    private SplashAdListener mListener;
    private String mBlockId;
    /**
     * isPresented limits setData, the present report and the countdown to the first page finish;
     * isDismissed limits onAdsDismissed to one call.
     */
    private boolean isPresented = false;
    private boolean isDismissed = false;

    public void showSplash(Activity activity, ViewGroup container, final NativeAdBean bean, String htmlPath,
                           final String time, final String score, final String action, SplashAdListener listener) {
        mListener = listener;
        mBlockId = bean.ourBlockId;
        File index = new File(htmlPath, "index.html");
        // The failure is reported at once with code 2600, and nothing is added to the container.
        if (!index.exists()) {
            mListener.onAdsFailure(mBlockId, 2600, "no index.html");
            return;
        }
        final long seconds = parseSeconds(time);
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScript(), "ValretixVideoNativeObject");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once per load, and mWebView is null after
                // onDestroy, so either case returns here.
                if (isPresented || mWebView == null) {
                    return;
                }
                isPresented = true;
                JSONObject object = new JSONObject();
                try {
                    object.put("imageUrl", bean.imageUrl);
                    object.put("iconUrl", bean.iconUrl);
                    object.put("title", bean.title);
                    object.put("desc", bean.desc);
                    object.put("score", score);
                    object.put("time", time);
                    object.put("platform", bean.platformName);
                    object.put("action", action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON text is spliced into a javascript: URL, so the page receives it as an
                // object literal argument.
                mWebView.loadUrl("javascript:setData(" + object + ")");
                mListener.onAdsPresent(mBlockId);
                startCountDown(seconds);
            }
        });
        container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl("file://" + index.getAbsolutePath());
    }

    /**
     * Turns the template's time into whole seconds: "7" gives 7 and " 3 " gives 3, while "0",
     * "-2", "abc" or null (trim throws and is caught) fall back to 5.
     */
    private long parseSeconds(String time) {
        try {
            long seconds = Long.parseLong(time.trim());
            return seconds > 0 ? seconds : DEFAULT_SECONDS;
        } catch (Exception e) {
            return DEFAULT_SECONDS;
        }
    }

    private void startCountDown(long seconds) {
        // Counts down seconds * 1000 ms and forwards the remaining millis about once a second, for
        // example near 5000, 4000 and so on for 5 seconds, before onFinish dismisses with event 0.
        mTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mListener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss(0);
            }
        };
        mTimer.start();
    }

    /**
     * Event 0 comes from the timer or the page's close, and event 1 from skip, which reports its
     * time first. The first to arrive cancels the timer, and later ones are ignored.
     */
    private void dismiss(int event) {
        if (isDismissed) {
            return;
        }
        isDismissed = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mListener.onAdsDismissed(mBlockId, event);
    }

    /**
     * Cancelling first stops further ticks and onFinish; nulling the WebView after destroy makes
     * any late onPageFinished return early.
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mWebView != null) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** template calls arrive off the UI thread, so each one is posted to the main looper */
    private class JavaScript implements NativeJavaScriptInterface {

        @Override
        @JavascriptInterface
        public void onClose() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss(0);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void onClick() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdsClick(mBlockId);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void onSkip(final long time) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdSkip(time);
                    dismiss(1);
                }
            });
        }
    }
}
