/*
 * Runs a full-screen video ad for an AdxVideoPlan passed in the intent, then moves to a landing
 * page, an in-app browser or an outside jump. onCreate reads the plan, the listener and the media
 * block id, and builds one black FrameLayout. The player, the landing page and (for jump type 3
 * only) the browser proxies attach their views to that layout, and onCreate then reports display
 * and starts playback. The isOpenVideo flag records whether the video stage or the landing stage
 * is current, and resume, back press, dialog close and browser back all branch on it. isReward is
 * set on completion or click and is passed on when the ad closes.
 */
package com.valretix.room.valretix.platform.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valretix.commom.utils.LogUtil;
import com.valretix.room.valretix.adx.base.AdxEventListener;
import com.valretix.room.valretix.adx.plan.AdxVideoPlan;
import com.valretix.room.valretix.download.ApkDownloadInfo;
import com.valretix.room.valretix.utils.ADXReporter;
import com.valretix.room.valretix.utils.ClickJumper;

public class AdxVideoActivity extends Activity {

    private static final String TAG = "ValretixAds_AdxVideoActivity";

    /**
     * intent 数据存储的key
     */
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_BLOCK_ID = "extra_block_id";
    public static final String KEY_FOR_PLAN = "video_plan";
    public static final String KEY_FOR_LISTENER = "adx_listener";
    public static final String KEY_FOR_MEDIA_BLOCK_ID = "mediaBlockId";
    /**
     * Media block id sent with every ADXReporter call; it starts empty and is overwritten by the
     * intent extra, which is null when that extra is absent.
     */
    private String mStubMediaBlockId = "";

    private AdxVideoPlan mPlan = null;
    private AdxEventListener mListener = null;
    private ClickJumper.JumpCallback mJumpCallback;
    /**
     * True while the video stage is current: playVideo sets it and openLandingPage clears it.
     */
    private boolean isOpenVideo = false;
    /**
     * Becomes true on video completion or on an ad click; close reports 08 only when it is set and
     * passes it with event 6.
     */
    private boolean isReward = false;
    private boolean isHtmlTemplateValid = true;

    private VideoLandingViewProxy mLandingViewProxy;
    private BrowserViewProxy mBrowser;

    private VideoPlayProxy mVideoPlayProxy;
    private VideoPlayProxy.VideoEventCallback mVideoCallback;
    private VideoLandingViewProxy.LandingViewCallback mLadingPageCallback;
    private BrowserViewProxy.BrowserViewCallback mBrowserCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the extras threw, setup stops here with no views or playback; the listener
        // only gets event 5 if it was read before the failure.
        if(!checkParams()){
            if(mListener != null){
                mListener.onEvent(5,"params for AdxVideo invalid.");
            }
            return;
        }
        // Must run before setContentView, which initViews calls, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        /**
         * 05功能：上报展示
         */
        ADXReporter.report(mPlan,mStubMediaBlockId,"05");
        /**
         * 通知final SDK 模板展示
         */
        if(mListener != null){
            mListener.onEvent(4,null);
        }
        // Playback starts last, after the views exist and display has been reported.
        playVideo();
    }

    /**
     * Returns false only when an exception occurs, for example when the plan extra is not an
     * AdxVideoPlan; a missing plan or listener still returns true, leaving the field null.
     */
    private boolean checkParams(){
        try{
            mPlan = (AdxVideoPlan) getIntent().getSerializableExtra(KEY_FOR_PLAN);
            mListener = getIntent().getParcelableExtra(KEY_FOR_LISTENER);
            mStubMediaBlockId = getIntent().getStringExtra(KEY_FOR_MEDIA_BLOCK_ID);
            if(mListener == null){
                LogUtil.d(TAG,"checkParams: xxxxxxxxxxx");
            }
            return true;
        }catch (Exception e){
            LogUtil.d(TAG,e.getMessage());
            return false;
        }
    }

    /**
     * The landing page layer is attached before the browser layer, so the browser draws above it
     * when both are visible; both constructors leave their layer hidden.
     */
    private void initViews(){
        FrameLayout root = new FrameLayout(this);
        root.setFocusable(true);
        root.requestFocus(View.FOCUS_DOWN);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        /**
         * 初始化视频播放器代理对象
         */
        mVideoCallback = new VideoCallback();
        mVideoPlayProxy = new VideoPlayProxy(this,root,mPlan,mVideoCallback);
        /**
         * 初始化视频落地页面代理对象
         */
        mLadingPageCallback = new LandingPageCallback();
        mLandingViewProxy = new VideoLandingViewProxy(this,root,mLadingPageCallback);

        mJumpCallback = new JumpCallback();

        /**
         * 初始化浏览器代理对象
         */
        if(mPlan.getJumpType() == 3) {
            mBrowserCallback = new BrowserCallback();
            mBrowser = new BrowserViewProxy(this, root, mPlan.getTargetUrl(),
                    mBrowserCallback);
        }
    }

    /**
     * Returns to the video stage by starting the player and hiding the landing page; used on
     * create, on resume and when a jump dialog closes during the video stage.
     */
    public void playVideo(){
        LogUtil.d(TAG,"playVideo--->");
        mVideoPlayProxy.start();
        mLandingViewProxy.hide();
        isOpenVideo = true;
    }

    /**
     * Switches to the landing stage: it pauses the video, then loads the local file when its path
     * is non-empty, otherwise it passes the target URL string to loadHtmlCode, which loads it as
     * HTML content. Afterwards it hides the player and the browser. Any exception while loading
     * closes the ad.
     */
    private void openLandingPage(){
        isOpenVideo = false;
        mVideoPlayProxy.pause();
        try{
            if (!TextUtils.isEmpty(mPlan.getLocalLandingFilePath())) {
                LogUtil.d(TAG, "open local landing page: " + mPlan.getLocalLandingFilePath());
                mLandingViewProxy.loadHtmlFormLocal(mPlan.getLocalLandingFilePath());
            }else{
                LogUtil.d(TAG, "open external landing page: " + mPlan.getTargetUrl());
                mLandingViewProxy.loadHtmlCode(mPlan.getTargetUrl());
            }
            mVideoPlayProxy.hide();
            /**
             * 关闭webview
             */
            if(mBrowser != null) {
                mBrowser.hide();
            }
        }catch (Exception e){
            LogUtil.d(TAG, "landing page can't open, "+e.getMessage());
            close();
        }

    }

    /**
     * Event 6 must go before event 7 because the receiving platform stores the reward on 6 and
     * reads it when handling 7.
     */
    private void close(){
        /**
         * 08功能：完全退出流程
         */
        if(this.isReward) {
            ADXReporter.report(mPlan, mStubMediaBlockId, "08");
        }

        if(mListener != null) {
            mListener.onEvent(6,isReward);
            /**
             * 通知final SDK 模板关闭
             */
            mListener.onEvent(7,null);
        }
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG,"onResume:");
        // Playback resumes only if the video stage was current; a landing page stays as it is.
        if(isOpenVideo){
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG,"onPause: ");
        mVideoPlayProxy.pause();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during the video stage, including while the in-app browser was opened
        // from it; on the landing stage it closes the ad.
        if(!isOpenVideo){
            close();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoPlayProxy.destroy();
    }


    /**
     * Called from the player's download button and from the landing page; after reporting and
     * sending event 3, ClickJumper's callbacks decide whether to close, pause or open the in-app
     * browser.
     */
    private void onAdClick(){
        /**
         * 06功能：上报点击事件
         */
        ADXReporter.report(mPlan,mStubMediaBlockId,"06");
        ApkDownloadInfo apkDownloadInfo = new ApkDownloadInfo();
        apkDownloadInfo.url = mPlan.getTargetUrl();
        apkDownloadInfo.packageName = mPlan.getPackageName();
        apkDownloadInfo.jumpType = mPlan.getJumpType();
        apkDownloadInfo.title = mPlan.getAdName();
        apkDownloadInfo.deepLink = mPlan.getDeepLink();
        apkDownloadInfo.md5 = mPlan.getApkMd5();
        isReward = true;
        /**
         * 通知final SDK 点击回调
         */
        if(mListener != null){
            mListener.onEvent(3,null);
        }

        /**
         * 跳转过程
         */
        ClickJumper.jump(this,mPlan,apkDownloadInfo,mJumpCallback);
    }

    private class VideoCallback implements VideoPlayProxy.VideoEventCallback{

        @Override
        public void onVideoComplete() {
            LogUtil.d(TAG,"onVideoComplete: ");
            // Completion grants the reward before moving on; a skip through onVideoClose does not.
            isReward = true;
            openLandingPage();
        }

        @Override
        public void onVideoClose() {
            LogUtil.d(TAG,"onVideoClose: ");
            /**
             * 07功能：跳过视频，关闭播放
             */
            ADXReporter.report(mPlan,mStubMediaBlockId,"07");
            openLandingPage();
        }

        @Override
        public void onDownloadButtonClick() {
            LogUtil.d(TAG,"onDownloadButtonClick: ");
            onAdClick();
        }
    }

    private class LandingPageCallback implements VideoLandingViewProxy.LandingViewCallback{

        @Override
        public void onDownloadViewClick() {
            LogUtil.d(TAG,"onDownloadViewClick: ");
            onAdClick();
        }

        @Override
        public void onCloseViewClick() {
            LogUtil.d(TAG,"onCloseViewClick: ");
            close();
        }
    }
    /**
     * Jumps that leave the app (deep link, Google Play, system browser) close the ad. Starting a
     * download leaves the activity as it is. A jump dialog pauses the video and, on close, resumes
     * it only in the video stage.
     */
    private class JumpCallback implements ClickJumper.JumpCallback{

        @Override
        public void onJumpDeepLink() {
            LogUtil.d(TAG,"onJumpDeepLink: ");
            close();
        }

        @Override
        public void onInvokeDownloadApk() {
            LogUtil.d(TAG,"onInvokeDownloadApk: ");
        }

        @Override
        public void onJumpDialogOpen() {
            LogUtil.d(TAG,"onJumpDialogOpen: ");
            mVideoPlayProxy.pause();
        }

        @Override
        public void onJUmpDialogClose() {
            LogUtil.d(TAG,"onJUmpDialogClose: ");
            if(isOpenVideo){
                playVideo();
            }
        }

        @Override
        public void onJumpToGooglePlay() {
            LogUtil.d(TAG,"onJumpToGooglePlay: ");
            close();
        }

        @Override
        public void onJumpSystemWebBrowser() {
            LogUtil.d(TAG,"onJumpSystemWebBrowser: ");
            close();
        }

        /**
         * Depends on mBrowser, which exists only when the plan's jump type is 3. isOpenVideo is
         * left unchanged so that browser back returns to the stage that was current.
         */
        @Override
        public void onJumpInternalWebBrowser() {
            LogUtil.d(TAG,"onJumpInternalWebBrowser: ");
            mVideoPlayProxy.pause();
            mVideoPlayProxy.hide();
            mLandingViewProxy.hide();
            mBrowser.load(mPlan.getTargetUrl());
            mBrowser.show();
        }
    }

    private class BrowserCallback implements BrowserViewProxy.BrowserViewCallback{

        @Override
        public void onBack() {
            LogUtil.d(TAG,"back from inner browser ");
            mBrowser.hide();
            if(isOpenVideo){
                mVideoPlayProxy.show();
                mVideoPlayProxy.start();
            }else{
                openLandingPage();
            }

        }
    }

}
