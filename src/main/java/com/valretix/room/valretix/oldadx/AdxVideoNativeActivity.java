/*
 * Shows a native video ad as a local HTML page in a full-screen WebView and reports what happens
 * to VideoNativeManager. onCreate registers the activity with the manager, copies the ad fields
 * out of the manager's NativeCustomBean, then builds the view and loads index.html from the ad's
 * HTML directory. Once the page finishes loading, the ad data is pushed into the page as JSON and
 * a start event is sent. Close and click events come back from page script through the JavaScript
 * bridge and reach the manager through VideoListener.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.commom.utils.FileUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.nativead.NativeJavaScriptInterface;
import com.valretix.room.valretix.platform.videonative.VideoNativeManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdxVideoNativeActivity extends Activity {

    private final static String TAG = "ValretixAds_VideoNativeActivity";

    /**
     * Created in initView and released in onDestroy; every other method assumes it is non-null.
     */
    private WebView mWebView;
    /**
     * Directory that is searched for index.html, not the page file itself.
     */
    private String mHtmlPath = "";

    private VideoEventListener mVideoEventListener;

    // 广告信息 post回给H5页面
    private NativeAdBean mNativeAdBean;
    /**
     * These stay empty until onCreate copies them from the bean; mOurBlockId is passed to every
     * listener callback.
     */
    private String mOurBlockId = "";
    private String mTime = "";
    private String mScore = "";
    private String mAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must already hold a NativeCustomBean when the activity starts, because bean
        // is dereferenced at once and a null bean would throw.
        VideoNativeManager.getInstance().setActivity(this);
        mVideoEventListener = new VideoListener();
        NativeCustomBean bean = VideoNativeManager.getInstance().getNativeCustomBean();
        mNativeAdBean = bean.nativeAdBean;
        mOurBlockId = bean.ourBlockId;
        mHtmlPath = bean.html;
        mTime = bean.time;
        mScore = bean.score;
        mAction = bean.action;
        // requestWindowFeature only works before content is set, so it must stay ahead of
        // initView, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass, so the Activity's default back handling,
        // which begins in onKeyDown, does not run; the page can be left only through its own close
        // call or a failed load.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy(), because a WebView should
            // not be destroyed while it is still attached to a window.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        FrameLayout frameLayout = new FrameLayout(getApplicationContext());
        frameLayout.setFocusable(true);
        frameLayout.requestFocus(View.FOCUS_DOWN);
        frameLayout.setBackgroundColor(Color.BLACK);
        frameLayout.setId(android.R.id.content);

        // The view is built from the application context rather than the activity.
        mWebView = new WebView(getApplicationContext());
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Both dimensions are MATCH_PARENT, so the WebView fills the black frame.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.addView(mWebView, layoutParams);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadData();
    }

    private void loadData() {
        // The bridge and both clients are installed before loadUrl, so the page can call the
        // bridge and onPageFinished fires for this load.
        addJavaScript();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("imageUrl", mNativeAdBean.imageUrl);
                    jsonObject.put("iconUrl", mNativeAdBean.iconUrl);
                    jsonObject.put("title", mNativeAdBean.title);
                    jsonObject.put("desc", mNativeAdBean.desc);
                    jsonObject.put("score", mScore);
                    jsonObject.put("time", mTime);
                    jsonObject.put("platform", mNativeAdBean.platformName);
                    jsonObject.put("action", mAction);
                    LogUtil.v(TAG, "[" + Thread.currentThread().getName() + "]jsonObject: " + jsonObject.toString());
                    // JSONObject.toString gives a valid JavaScript object literal, so the call
                    // runs as setData({"imageUrl":...,"title":...,"action":...}); the page must
                    // define a global setData.
                    mWebView.loadUrl("javascript:setData(" + jsonObject + ")");
                    if (null != mVideoEventListener) {
                        // The start event is sent only after setData has been queued, and it is
                        // not sent if building the JSON throws.
                        mVideoEventListener.onVideoStarted(mOurBlockId, mNativeAdBean.platformName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.d(TAG, "onJsAlert ===> msg:" + message + ", result:" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }
        });

        List<File> files = FileUtil.listFilesInDir(new File(mHtmlPath), true);
        // A null or empty listing counts as a failed play; finish and return end the flow before
        // any page loads.
        if (files == null || files.size() < 1) {
            if (null != mVideoEventListener) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
            finish();
            return;
        }

        File indexFile = null;
        for (int i = 0; i < files.size(); i++) {
            // The first file named exactly index.html in listing order is used; for [a.js,
            // index.html, b.css] the second entry is loaded, and if no file has that name the play
            // fails.
            if ("index.html".equals(files.get(i).getName())) {
                indexFile = files.get(i);
                break;
            }
        }
        if (indexFile != null) {
            // The file URL is built by putting the file scheme in front of the absolute or
            // relative path that the listing returns.
            mWebView.loadUrl("file://" + indexFile.getPath());
        } else {
            if (null != mVideoEventListener) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
            finish();
        }

    }

    private void addJavaScript() {
        JavaScript javaScript = new JavaScript(new NativeJavaScriptInterface() {

            @Override
            public void onClose() {
                // The page's close counts as the video finishing and always reports the reward as
                // granted before the activity finishes.
                LogUtil.d(TAG, "onClose");
                if (null != mVideoEventListener) {
                    mVideoEventListener.onVideoFinished(mOurBlockId);
                    mVideoEventListener.onReward(mOurBlockId, true);
                }
                finish();
            }

            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
                if (null != mVideoEventListener) {
                    mVideoEventListener.onVideoClicked(mOurBlockId);
                }
            }

            @Override
            public void onSkip(long skip) {
            }
        });
        // Page script reaches the bridge as ValretixVideoNativeObject.onClose() and
        // ValretixVideoNativeObject.onClick().
        mWebView.addJavascriptInterface(javaScript, "ValretixVideoNativeObject");
    }

    public class JavaScript {

        private NativeJavaScriptInterface mNativeJavaScriptInterface;

        public JavaScript(NativeJavaScriptInterface nativeJavaScriptInterface) {
            this.mNativeJavaScriptInterface = nativeJavaScriptInterface;
        }

        @JavascriptInterface
        public void onClose() {
            if (null != mNativeJavaScriptInterface) {
                mNativeJavaScriptInterface.onClose();
            }
        }

        @JavascriptInterface
        public void onClick() {
            if (null != mNativeJavaScriptInterface) {
                mNativeJavaScriptInterface.onClick();
            }
        }
    }

    /**
     * Each event is forwarded to the VideoNativeManager singleton under the same block id. The
     * load-failed, loaded and unlock callbacks do nothing here.
     */
    public class VideoListener implements VideoEventListener {
        @Override
        public void onVideoStarted(String blockId, String platform) {
            VideoNativeManager.getInstance().onVideoStarted(blockId, platform);
        }

        @Override
        public void onVideoFinished(String blockId) {
            VideoNativeManager.getInstance().onVideoFinished(blockId);
        }

        @Override
        public void onVideoClicked(String blockId) {
            VideoNativeManager.getInstance().onVideoClick(blockId);
        }

        @Override
        public void onAdLoadFailed(String blockId, ValretixAdsError error, String errMsg) {

        }

        @Override
        public void onAdLoaded(String blockId) {

        }

        @Override
        public void onPlayFailed(String blockId) {
            VideoNativeManager.getInstance().onPlayFailed(blockId);
        }

        @Override
        public void onReward(String blockId, boolean isReward) {
            VideoNativeManager.getInstance().onVideoReward(blockId, isReward);
        }

        @Override
        public void onUnlockPlatform(int platform) {

        }
    }
}
