/*
 * Provides an in-app browser layer: a white RelativeLayout holding a JavaScript-enabled WebView
 * and a close image, attached full size to the given parent and hidden until show is called. load
 * navigates the WebView, while show and hide only toggle the layer's visibility, so callers pair
 * load with show. Tapping the close image calls BrowserViewCallback.onBack and then hides the
 * layer, but only when a callback is set. The target URL passed to the constructor is stored;
 * pages load only through load.
 */
package com.valretix.room.valretix.platform.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.ResourceUtil;

/**
 * 调用方式
 * 1：开启浏览器 {@link #load(String)} , {@link #show()}
 * 2: 注册接收从浏览返回(用户点击返回按钮) {@link BrowserViewCallback}
 *
 */
public class BrowserViewProxy implements View.OnClickListener{

    private final int ID_URL_EDIT_TEXT = 6226440;
    /**
     * Set on the close image so onClick can recognise it.
     */
    private final int ID_URL_BACK_BUTTON = 6226441;
    private Activity mActivity;
    private WebView mWvBrowser;
    private ViewGroup mRoot;
    private String mTargetUrl;
    private BrowserViewCallback mCallback;
    public BrowserViewProxy(Activity context, ViewGroup parent, String targetUrl, BrowserViewCallback callback){
        mCallback = callback;
        mActivity = context;
        mTargetUrl = targetUrl;
        mRoot = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRoot.setBackgroundColor(Color.WHITE);
        // The layer is attached inside the constructor, so its stacking order among the parent's
        // children depends on when the proxy is created.
        parent.addView(mRoot,params);
        /**
         * 初始化
         */
        initWebView();
        // Hidden after building so that nothing appears until show is called.
        mRoot.setVisibility(View.GONE);
    }

    private void initWebView(){
        mWvBrowser = new WebView(mActivity);
        mWvBrowser.requestFocus();
        mWvBrowser.getSettings().setSupportZoom(true);
        mWvBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvBrowser.getSettings().setLoadWithOverviewMode(true);
        mWvBrowser.getSettings().setUseWideViewPort(true);
        mWvBrowser.getSettings().setJavaScriptEnabled(true);
        mWvBrowser.getSettings().setDomStorageEnabled(true);
        mWvBrowser.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("http") || url.startsWith("https")){
                    view.loadUrl(url);
                    return true;
                }
                try{
                //Start activity by intent
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    if(intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        mActivity.startActivity(intent);
                    }
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        /**
         * 设置id，方便布局
         */
        params.addRule(RelativeLayout.BELOW,TYPE_WEB_VIEW);
        params.addRule(RelativeLayout.ABOVE,TYPE_LIST_VIEW);
        mRoot.addView(mWvBrowser,params);

        ImageView imgClose = new ImageView(mActivity);
        imgClose.setId(ID_URL_BACK_BUTTON);
        Drawable drawableClose = ResourceUtil.getDrawableResource(mActivity,"adx_close.png");
        imgClose.setImageDrawable(drawableClose);
        // The 28 dp square icon size and the 8 dp margins are converted to pixels for the current
        // screen density.
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mActivity,28),DensityUtil.dip2px(mActivity,28));
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int margin = DensityUtil.dip2px(mActivity,8);
        paramsClose.setMargins(margin,margin,margin,margin);
        imgClose.setVisibility(View.VISIBLE);
        imgClose.setOnClickListener(this);
        mRoot.addView(imgClose,paramsClose);
    }

    private final int TYPE_WEB_VIEW = 123;
    private final int TYPE_LIST_VIEW = 456;


    @Override
    public void onClick(View v) {
        // Without a callback the tap does nothing; with one, onBack runs first and the layer is
        // hidden afterwards.
        if(v.getId() == ID_URL_BACK_BUTTON){
            if(mCallback != null){
                mCallback.onBack();
                mRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 通知外部
     */
    public interface BrowserViewCallback{

        /**
         * 页面返回
         */
        void onBack();
    }

    /**
     * Only navigates; the layer's visibility is unchanged.
     */
    public void load(String url){
        mWvBrowser.loadUrl(url);
    }

    public void hide(){
        mRoot.setVisibility(View.GONE);
    }

    public void show(){
        mRoot.setVisibility(View.VISIBLE);
    }
}
