/*
 * Shows the landing page after the video: a white full-size RelativeLayout holding a
 * JavaScript-enabled WebView plus a transparent tap zone over the bottom fifth of the screen,
 * hidden until content is loaded. Each load method shows the layer only for non-empty input, and
 * hide removes it again. Taps on the zone and the page's JavaScript bridge calls both reach
 * LandingViewCallback through callDownloadClick and callCloseClick, so native and page-driven
 * actions lead to the same handling.
 */
package com.valretix.room.valretix.platform.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valretix.adx.listener.AdxJavaScriptListener;
import com.valretix.adx.view.AdxJavaScriptInterface;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;

/**
 * 调用方式
 * 1: 开启落地页面{@link #loadHtmlFormLocal(String)}、{@link #loadHtmlCode(String)}（在关闭播放视频后调用）
 * 2：隐藏落地页面{@link #hide()}
 * 3: 处理页面上的点击关闭、点击下载事件{@link LandingViewCallback}
 *
 */
public class VideoLandingViewProxy implements View.OnClickListener{

    private static final String TAG = "ValretixAds_VideoLandingViewProxy";

    /**
     * Name under which page scripts reach the AdxJavaScriptInterface bridge.
     */
    private final String NAME_JS_BRIDGE_OBJECT = "ValretixNativeObject";
    private final int DEFAULT_CLOSE_BUTTON_SIZE = 28; //dp
    private final int DEFAULT_BUTTON_MARGIN = 8; // dp
    private final int ID_AD_CLOSE_BUTTON = 6226437;
    /**
     * Set on the download zone so onClick can identify it.
     */
    private final int ID_DOWNLOAD_BAR = 6226439;
    private Context mContext;
    /**
     * 用于显示的容器对象
     */
    private RelativeLayout mRoot;
    /**
     * 下载区域
     */
    private RelativeLayout mDownLoadZone;
    /**
     * 落地页部分
     */
    private WebView mWvLandingPage;
    /**
     * js 监听
     */
    private JSListener mJsListener;
    private LandingViewCallback mCallback;
    private AdxJavaScriptInterface landingPageJSBridgeObject;

    public VideoLandingViewProxy(Context context, ViewGroup parent, LandingViewCallback callback){
        mContext = context;
        mCallback = callback;
        mJsListener = new JSListener();
        mRoot = new RelativeLayout(mContext);
        mRoot.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(mRoot,params);
        // The WebView is added before the download zone, so the zone lies over the page's bottom
        // area and receives taps there.
        initLandingPage();
        /**
         * 初始化下载条
         */
        initButton();
        mRoot.setVisibility(View.GONE);
    }

    private void initLandingPage(){
        mWvLandingPage = new WebView(mContext);
        mWvLandingPage.requestFocus();
        mWvLandingPage.getSettings().setJavaScriptEnabled(true);
        mWvLandingPage.getSettings().setSupportZoom(true);
        mWvLandingPage.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvLandingPage.getSettings().setLoadWithOverviewMode(true);
        mWvLandingPage.getSettings().setUseWideViewPort(true);
        mRoot.addView(mWvLandingPage,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        landingPageJSBridgeObject = new AdxJavaScriptInterface(mJsListener);
        // Page scripts calling this bridge reach JSListener, which forwards download and close to
        // the callback.
        mWvLandingPage.addJavascriptInterface(landingPageJSBridgeObject, NAME_JS_BRIDGE_OBJECT);
    }

    private void initButton(){

        mDownLoadZone = new RelativeLayout(mContext);
        mDownLoadZone.setId(ID_DOWNLOAD_BAR);
        mDownLoadZone.setBackgroundColor(Color.TRANSPARENT);

        mDownLoadZone.setOnClickListener(this);
        // The height is one fifth of the screen height, for example 1920 / 5 = 384 px, and the
        // zone is anchored to the bottom.
        RelativeLayout.LayoutParams paramsDownloadZone = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,(ScreenUtil.getScreenHeight(mContext)/5));
        paramsDownloadZone.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRoot.addView(mDownLoadZone,paramsDownloadZone);

        DensityUtil.dip2px(mContext,DEFAULT_BUTTON_MARGIN);
    }

    private void callDownloadClick(){
        /**
         * 通知外部，点击下载
         */
        if(mCallback != null){
            mCallback.onDownloadViewClick();
        }
    }

    private void callCloseClick(){
        /**
         * 通知外部，点击关闭
         */
        if(mCallback != null){
            mCallback.onCloseViewClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case ID_DOWNLOAD_BAR:
                LogUtil.d(TAG,"onClick: download bar");
                callDownloadClick();
                break;
            case ID_AD_CLOSE_BUTTON:
                callCloseClick();
                break;
            default:
                break;

        }
    }


    public void loadHtmlFormLocal(String path){
        if(TextUtils.isEmpty(path)){
            return;
        }
        mWvLandingPage.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d(TAG,"load javascript: replayButton");
                mWvLandingPage.loadUrl("javascript:replayButton()");
            }
        });
        mWvLandingPage.loadUrl("file://"+path);
        mRoot.setVisibility(View.VISIBLE);
    }
    /**
     * Sets no client, so a client installed earlier by loadHtmlFormLocal stays in effect.
     */
    public void loadUrl(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        mWvLandingPage.loadUrl(url);
        mRoot.setVisibility(View.VISIBLE);
    }

    public void loadHtmlCode(String code){
        if(TextUtils.isEmpty(code)){
            return;
        }
        // The string is rendered as markup with a null base URL, so relative links inside it have
        // no page to resolve against.
        mWvLandingPage.loadDataWithBaseURL(null,code, "text/html", "UTF-8",null);
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hide(){
        mRoot.setVisibility(View.GONE);
    }
    /**
     * 通知外部
     */
    public interface LandingViewCallback{

        /**
         * 点击下载
         */
        void onDownloadViewClick();
        /**
         * 点击关闭
         */
        void onCloseViewClick();
    }

    /**
     * Replay only logs, while download and close go to the same callbacks as native taps.
     */
    private class JSListener implements AdxJavaScriptListener{

        /**
         * 视频重播
         */
        @Override
        public void onVideoReplay() {
            LogUtil.d(TAG,"js call onVideoReplay(): ");
            LogUtil.d(TAG,"onVideoReplay: ");
        }

        /**
         * app下载
         */
        @Override
        public void onDownloadClick() {
            LogUtil.d(TAG,"js call onDownloadClick(): ");
            callDownloadClick();
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdClose() {
            LogUtil.d(TAG,"js call onAdClose(): ");
            callCloseClick();
        }
    }
}
