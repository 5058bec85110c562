/*
 * Shows a full-screen interstitial ad over a dimmed background. The ad comes either from a
 * fragment handed over by AdxInterstitialNativeManager or from an index.html template loaded out
 * of a local folder into a WebView. onCreate styles the window, reads the screen size, pulls the
 * pending NativeCustomBean and fragment from the manager singleton, and then builds the views, so
 * a manager show method must have stored that bean before the activity starts. In WebView mode the
 * finished page load calls showAdAndSetData, which pushes the ad fields into the page through
 * javascript:setData and reveals the ad and its close button. Show, click, close and failure
 * events travel through InterstitialListener to the manager, which hands them to the listener
 * stored by the last show call.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.FileUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ResourceUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.nativead.NativeJavaScriptInterface;
import com.valretix.room.valretix.platform.interstitial.TouchableLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdxInterstitialNativeActivity extends Activity {
    private static final String TAG = "ValretixAds_" + AdxInterstitialNativeActivity.class.getSimpleName();

    private WebView mWebView;
    private ImageView mCloseBtn;
    private FrameLayout frameLayout;
    /**
     * Screen size in pixels, filled by obtainWindowParams; both stay 0 if no WindowManager is
     * returned, and then the WebView and close button are sized to zero.
     */
    private int width;
    private int height;
    /**
     * Set when the package manager reports the feature string checked in obtainWindowParams; it
     * shrinks the WebView from 85% to 64% of the screen edge.
     */
    private boolean isOppoFull = false;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Folder that holds the unpacked HTML template; loadData searches it for index.html.
     */
    private String mLocalHtmlPath = "";
    private String mOurBlockId = "";
    private String mTime = "";
    private String mScore = "";
    private String mAction = "";
    /**
     * These flags are volatile because the JavaScript bridge thread and the UI thread both reach
     * the notify methods.
     */
    private volatile boolean isAdExposed = false;
    private volatile boolean isAdClicked = false;
    private volatile boolean isAdClosed = false;
    private NativeAdBean mNativeAdBean;
    private RelativeLayout mRootContainerView;
    /**
     * Intent extra read in initView; true selects fragment mode only if the manager also holds a
     * fragment, otherwise the WebView template is used.
     */
    public static final String KEY_IS_USE_FRAGMENT = "key_is_use_fragment";
    public static final String KEY_FROM_TT = "key_from_toutiao";
    private static final String NAME_TEMPLATE_HTML_INDEX = "index.html";

    /**
     * Reports the impression at most once per activity instance. The platform name falls back to
     * "Unknown" when the bean carries no NativeAdBean.
     */
    private void notifyAdShow() {
        if (!isAdExposed) {
            isAdExposed = true;
            if (mInterstitialAdEventListener != null) {
                if (mNativeAdBean != null) {
                    mInterstitialAdEventListener.onAdShow(mOurBlockId, mNativeAdBean.platformName);
                } else {
                    mInterstitialAdEventListener.onAdShow(mOurBlockId, "Unknown");
                }
            }
        }
    }

    /**
     * Clicks are not de-duplicated the way the show event is: each onClick from the page forwards
     * another onAdClick.
     */
    private synchronized void notifyAdClicked() {
        isAdClicked = true;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClick(mOurBlockId);
        }
    }

    /**
     * Forwards the close and then finishes, and finish() also destroys the WebView, so callers off
     * the UI thread must post here.
     */
    private synchronized void notifyAdClosed() {
        isAdClosed = true;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose(mOurBlockId);
        }
        finish();
    }

    /**
     * Used for template loading errors: it reports INTERNAL_ERROR with the message in place of a
     * close event and then finishes the activity.
     */
    private synchronized void notifyAdFailed(String error) {
        LogUtil.w(TAG, "Insert ads show fail: " + error);
        isAdClosed = true;
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdFailed(mOurBlockId,
                    ValretixAdsError.INTERNAL_ERROR, error);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: requestWindowFeature must run before setContentView in initView, and
        // obtainWindowParams must fill width and height before initView sizes the WebView and
        // close button.
        setupWindowStyle();
        obtainWindowParams();
        initData();
        initView();
    }

    private void setupWindowStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void obtainWindowParams() {
        PackageManager pm = getPackageManager();
        isOppoFull = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");

        DisplayMetrics dm;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
    }

    /**
     * Registers this activity with the manager and copies the pending ad fields out of the shared
     * NativeCustomBean, which a show method must already have set.
     */
    private void initData() {
        AdxInterstitialNativeManager.getInstance().setActivity(this);
        // Events go through this forwarding listener to the manager rather than straight to the
        // caller's listener.
        mInterstitialAdEventListener = new InterstitialListener();
        NativeCustomBean nativeCustomBean = AdxInterstitialNativeManager.getInstance()
                .getNativeCustomBean();

        mNativeAdBean = nativeCustomBean.nativeAdBean;
        mOurBlockId = nativeCustomBean.ourBlockId;
        mLocalHtmlPath = nativeCustomBean.html;
        mTime = nativeCustomBean.time;
        mScore = nativeCustomBean.score;
        mAction = nativeCustomBean.action;
    }

    private void initView() {
        // Activity容器
        mRootContainerView = new TouchableLayout(this);
        // Focus and a click listener on the root let taps outside the ad reach
        // mFinishClickListener.
        mRootContainerView.setFocusable(true);
        mRootContainerView.requestFocus(View.FOCUS_DOWN);
        mRootContainerView.setBackgroundColor(Color.TRANSPARENT);
        mRootContainerView.setOnClickListener(mFinishClickListener);
        setContentView(mRootContainerView);

        setupBackgroundView();

        boolean isUseFragment = getIntent().getBooleanExtra(KEY_IS_USE_FRAGMENT, false);

        Fragment showingFragment = AdxInterstitialNativeManager.getInstance().getShowingFragment();
        // Fragment mode needs both the extra and a stored fragment; if either is missing, the
        // WebView template path runs.
        if (isUseFragment && showingFragment != null) {
            setupBackgroundView();
            // Using fragment
            setUpFragmentLayout();
            replaceFragment(showingFragment);
            float scaleFactor = getScaleFactor();
            setupCloseButton(scaleFactor);
            // In fragment mode the close button is shown at once, because no page load event will
            // reveal it.
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            // 使用webView展示广告：使用自己的模板
            setupBackgroundView();
            setupWebView();
            float scaleFactor = getScaleFactor();
            setupCloseButton(scaleFactor);
            // loadData runs last so that the WebView and close button both exist by the time
            // onPageFinished reveals them.
            loadData();
        }
    }

    private void setUpFragmentLayout() {
        frameLayout = new FrameLayout(this);
        // A fixed ID lets replaceFragment target this container and lets the close button anchor
        // to it.
        frameLayout.setId(ID_ROOT_AD_FRAGMENT_LAYOUT);
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootContainerView.addView(frameLayout, params);
    }

    /**
     * Adds a full-screen black layer at 20% alpha behind the ad; taps on it go to
     * mFinishClickListener.
     */
    private void setupBackgroundView() {
        ImageView ms = new ImageView(this);
        ms.setBackgroundColor(Color.BLACK);
        ms.setAlpha(0.2f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ms.setOnClickListener(mFinishClickListener);
        mRootContainerView.addView(ms, params);
    }

    private void setupWebView() {
        mWebView = new WebView(this);
        mWebView.setId(ID_ROOT_AD_WEBVIEW);
        mWebView.requestFocus();
        // Stays invisible until showAdAndSetData has filled the template, and that invisibility is
        // also what lets outside taps close the page.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 加载H5
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        //加上这个属性，支持localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        // Cache and history are cleared so each ad loads its template without leftovers from a
        // previous one.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebViewClient(new YSWebViewClient(this));
        addJavaScriptInterface();
        mRootContainerView.addView(mWebView, getWebViewParams());
    }

    /**
     * Scales sizes against a 720-pixel reference edge, using width when orientation is 1 and
     * height otherwise; for example, a 1080-pixel width in that case gives 1080 / 720 = 1.5.
     */
    private float getScaleFactor() {
        int orientation = ContextUtil.getOrientation(this);
        int length = orientation == 1 ?  width : height;
        return length / 720f;
    }

    /**
     * Sizes the WebView from the screen with a fixed aspect ratio. With orientation 1 and width
     * 1080 this gives width 918 and height 918 * 913 / 640 = 1309 after integer division;
     * otherwise height 1080 gives height 918 and width 918 * 760 / 620 = 1125.
     */
    private RelativeLayout.LayoutParams getWebViewParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        int orientation = ContextUtil.getOrientation(this);
        if (orientation == 1) {
            params.width = (int) (width * 0.85f);
            params.height = params.width * 913 / 640;
            // Recomputes from 64% instead; for example, width 1080 gives 691, and height 691 * 913
            // / 640 = 985.
            if (isOppoFull) {
                params.width = (int) (width * 0.64f);
                params.height = params.width * 913 / 640;
            }
        } else {
            params.height = (int) (height * 0.85f);
            params.width = params.height * 760 / 620;
            if (isOppoFull) {
                params.height = (int) (height * 0.64f);
                params.width = params.height * 760 / 620;
            }
        }
        return params;
    }

    private void addJavaScriptInterface() {
        JavaScriptDelegate delegate = new JavaScriptDelegate(this);
        // Pages reach JavaScriptDelegate under this global name and call onClose, onClick and
        // onSkip on it.
        mWebView.addJavascriptInterface(delegate, "ValretixVideoNativeObject");
    }

    /**
     * The button side is 60 * scaleFactor pixels, so a scale of 1.5 gives 90, with a 48-pixel gap
     * below the ad in the orientation-1 layout.
     */
    private void setupCloseButton(float scaleFactor) {
        mCloseBtn = new ImageView(this);
        mCloseBtn.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = params.height = (int) (scaleFactor * 60);

        // frameLayout exists only in fragment mode, and mWebView only otherwise.
        int id = frameLayout != null ? frameLayout.getId() : mWebView.getId();

        int orientation = ContextUtil.getOrientation(this);
        if (orientation == 1) { // 竖屏
            // 关闭按钮位于广告下方水平居中位置
            params.addRule(RelativeLayout.BELOW, id);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, (int) (32 * scaleFactor), 0, 0);
        } else {   // 横屏
            // 关闭按钮位于广告顶部最右边
            params.addRule(RelativeLayout.ALIGN_TOP, id);
            params.addRule(RelativeLayout.ALIGN_RIGHT, id);

        }
        mCloseBtn.setBackgroundColor(Color.TRANSPARENT);
        mCloseBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        mCloseBtn.setImageDrawable(ResourceUtil.getDrawableResource(getApplicationContext(), "adx_close.png"));
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClose");
                notifyAdClosed();
            }
        });
        mRootContainerView.addView(mCloseBtn, params);
    }

    /**
     * 加载文件夹中的index.html网页
     */
    private  void loadData() {
        // Searches the files listed from the template folder and loads the first one named exactly
        // index.html by file URL; any other outcome fails the ad and finishes the activity.
        File f = new File(mLocalHtmlPath);
        List<File> fileList = FileUtil.listFilesInDir(f, true);
        if (fileList != null) {
            int size = fileList.size();
            if (size > 0) {
                File indexHtml = null;
                for (int i = 0; i < size; i++) {
                    File file = fileList.get(i);
                    if (NAME_TEMPLATE_HTML_INDEX.equals(file.getName())) {
                        indexHtml = file;
                        break;
                    }
                }
                if (indexHtml != null) {
                    // Loading is asynchronous, and YSWebViewClient.onPageFinished continues the
                    // flow with showAdAndSetData.
                    mWebView.loadUrl("file://" + indexHtml.getAbsolutePath());
                } else {
                    notifyAdFailed("no index.html");
                }
            } else { // 直接删除文件夹
                f.delete();
                notifyAdFailed("html is empty");
            }
        } else {
            f.delete();
            notifyAdFailed("html is empty");
        }
    }

    /**
     * 用于加载截图和icon---广告前真正的动作（广告展示)
     */
    private void showAdAndSetData() {
        // The isAdExposed guard means repeated page-finished callbacks push data and count the
        // impression only once.
        if (!isAdExposed) {
            try {
                // With no NativeAdBean the object stays empty, so setData receives {}, yet the ad
                // is still revealed and counted as shown.
                JSONObject object = new JSONObject();
                if (mNativeAdBean != null) {
                    object.put("imageUrl", mNativeAdBean.imageUrl);
                    object.put("iconUrl", mNativeAdBean.iconUrl);
                    object.put("title", mNativeAdBean.title);
                    object.put("desc", mNativeAdBean.desc);
                    object.put("score", mScore);
                    object.put("time", mTime);
                    object.put("platform", mNativeAdBean.platformName);
                    object.put("action", mAction);
                }
                LogUtil.i(TAG, "[" + Thread.currentThread().getName() + "]:jsonObject: " + object.toString());
                if (mWebView != null) {
                    // The JSON text is spliced into a javascript: URL as a literal argument, for
                    // example javascript:setData({"title":"..."}), so the call relies on the
                    // loaded template defining a global setData.
                    mWebView.loadUrl("javascript:setData(" +  object + ")");
                    mWebView.setVisibility(View.VISIBLE);
                }
                if (mCloseBtn != null) {
                    mCloseBtn.setVisibility(View.VISIBLE);
                }
                notifyAdShow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches outside the ad only close the page while the WebView ad is not shown yet.
     */
    private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In fragment mode mWebView is null, so these taps do nothing there. An ad that is
            // already closed only finishes again, so onAdClose is not reported twice.
            if (mWebView != null && mWebView.getVisibility() == View.INVISIBLE) {
                if (!isAdClosed) {
                    notifyAdClosed();
                } else {
                    finish();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {   // 过滤掉返回键，点击返回键，广告页面不消失
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires frameLayout from setUpFragmentLayout; commit() schedules the transaction rather
     * than running it immediately.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(frameLayout.getId(), fragment).commit();
    }

    /**
     * Fixed view IDs let the RelativeLayout rules place the close button relative to the ad view.
     */
    private static final int ID_ROOT_AD_WEBVIEW = 6225923;
    private static final int ID_ROOT_AD_FRAGMENT_LAYOUT = 6225921;

    /**
     * Holds the activity weakly so the WebView client does not keep a finished activity reachable.
     */
    static class YSWebViewClient extends WebViewClient {
        WeakReference<AdxInterstitialNativeActivity> mActivityWr;

        YSWebViewClient(AdxInterstitialNativeActivity activity) {
            this.mActivityWr = new WeakReference<>(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page load calls showAdAndSetData on the UI thread, and its exposure
            // guard stops repeats.
            mActivityWr.get().showAdAndSetData();
        }
    }

    /**
     * Forwards each event to the manager singleton, which passes it on to the listener from the
     * last show call; onCacheReady is ignored.
     */
    static class InterstitialListener implements InterstitialAdEventListener {

        @Override
        public void onAdClick(String ourBlockId) {
            AdxInterstitialNativeManager.getInstance().onAdClick(ourBlockId);
        }

        @Override
        public void onAdShow(String ourBlockId, String platformName) {
            AdxInterstitialNativeManager.getInstance().onAdShow(ourBlockId, platformName);
        }

        @Override
        public void onAdFailed(String ourBlockId, ValretixAdsError error, String msg) {
            AdxInterstitialNativeManager.getInstance().onAdFailed(ourBlockId, error, msg);
        }

        @Override
        public void onAdClose(String ourBlockId) {
            AdxInterstitialNativeManager.getInstance().onAdClose(ourBlockId);
        }

        @Override
        public void onCacheReady(String ourBlockId) {
        }
    }

    /**
     * Bridge methods run on a WebView background thread, so the activity is held weakly and the
     * notify methods are synchronized. A close finishes the activity and destroys its WebView, so
     * it is passed to the UI thread. onSkip counts as a close, and its time is only logged.
     */
    public static class JavaScriptDelegate implements NativeJavaScriptInterface {
        private WeakReference<AdxInterstitialNativeActivity> mActivity;

        JavaScriptDelegate(AdxInterstitialNativeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Resolves the weak reference once and posts the close; if the activity is already gone,
         * nothing is reported.
         */
        private void closeOnUiThread() {
            final AdxInterstitialNativeActivity activity = mActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.notifyAdClosed();
                    }
                });
            }
        }

        @Override
        @JavascriptInterface
        public void onClose() {
            LogUtil.d(TAG, "onClose");
            closeOnUiThread();
        }

        @Override
        @JavascriptInterface
        public void onClick() {
            LogUtil.d(TAG, "onClick");
            // The click runs directly on the bridge thread, since notifyAdClicked is synchronized
            // and touches no views.
            if (mActivity.get() != null) {
                mActivity.get().notifyAdClicked();
            }
        }

        @Override
        @JavascriptInterface
        public void onSkip(long time) {
            LogUtil.d(TAG, "onSkip : " + time);
            closeOnUiThread();
        }

    }

    /**
     * Calls super.finish() first and then tears down the WebView; once mWebView is null, later
     * showAdAndSetData and outside-tap handling skip it.
     */
    @Override
    public void finish() {
        super.finish();
        if (mWebView != null) {
            this.mWebView.clearCache(true);
            this.mWebView.clearHistory();
            this.mWebView.destroy();
            this.mWebView = null;
        }
    }
}
