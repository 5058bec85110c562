/*
 * Builds a floating overlay panel that is added straight to the WindowManager: a row of three tab
 * buttons above a scrolling area. The scrolling area shows one of three pages: the app info plus
 * package check results, the config page, or the call log. The constructor takes every sub-view,
 * colour and size from the FloatInfoBuilder, builds the view tree and selects the check tab, so
 * the check runs once during construction. The receive* callbacks may be called from any thread
 * and pass their data to the sub-views through a main-looper Handler. onShow attaches the root the
 * first time and after that only changes its visibility, while onDismiss detaches it.
 */
package com.valretix.checker.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valretix.checker.bean.CacheBean;
import com.valretix.checker.bean.LogBean;
import com.valretix.checker.view.info.AppInfoView;
import com.valretix.checker.view.info.CheckView;
import com.valretix.checker.view.info.ConfigView;
import com.valretix.checker.view.info.LogView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FloatValretixInfoView extends IFloatView implements IValretixInfoView {

    /**
     * Shared by every instance, but only used inside the main-thread runnable in receiveLog, so
     * calls never overlap; a log handled at 2:03:07.125 pm is stamped "14:03:07.125".
     */
    private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    /**
     * 验证package按钮的标识
     */
    private static final int BUTTON_TAG_CHECK = -1;
    /**
     * 调用日志 按钮的标识
     */
    private static final int BUTTON_TAG_CALL_LOG = -2;
    /**
     * 配置信息 按钮的标识
     */
    private static final int BUTTON_TAG_AD_CACHE = -3;

    private FloatInfoBuilder mBuilder;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;

    /**
     * 根布局
     */
    private FrameLayout mRootContainer;
    /**
     * White vertical column that holds the tab button row above the scroll view.
     */
    private LinearLayout mWrapperConatiner;
    /**
     * 页面的根布局
     */
    private LinearLayout mInfoLayoutContain;
    /**
     * Holds mInfoLayoutContain as its single child, and is the only part of the panel that
     * scrolls.
     */
    private ScrollView mScrollLayout;

    private CheckView mCheckView;
    private LogView mLogView;
    private ConfigView mConfigView;
    private AppInfoView mAppInfoView;

    /**
     * Page last passed to updateUI; null until the first tab is selected, which is why the first
     * updateUI skips clearing the container.
     */
    private View currentView;

    /**
     * True while the root is not attached to the window; onShow clears it, onDismiss sets it
     * again, and isShowing reads it.
     */
    private boolean isFirstShow = true;
    /**
     * Starts on the check tab so that the constructor's first clickButton finds a real button to
     * reset.
     */
    private int mSelectButton = BUTTON_TAG_CHECK;
    /**
     * Keyed by the negative BUTTON_TAG values; the three init methods fill it before any
     * clickButton call.
     */
    private SparseArray<Button> mButtons = new SparseArray<>();
    private Handler mConveyInfoHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays true if the permission lookup throws; it is only logged in onShow and does not stop
     * addView.
     */
    private boolean hasWindowPermission = true;

    FloatValretixInfoView(FloatInfoBuilder builder) {
        this.mBuilder = builder;
        Context context = builder.context;
        try {
            hasWindowPermission = checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW, context.getPackageName());
        } catch (Throwable ignore) {
        }
        mCheckView = this.mBuilder.checkView;
        mLogView = this.mBuilder.logView;
        mConfigView = this.mBuilder.configView;
        mAppInfoView = this.mBuilder.appInfoView;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = builder.width;
        mLayoutParams.height = builder.height;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Not focusable, so key events and the input method stay with the app underneath; not
        // touch modal, so touches outside the panel reach the windows below; no-limits lets the
        // panel extend past the screen edges.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From Android 8 the overlay window type is used; older versions fall back to a toast
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        mRootContainer = new FrameLayout(context);
        // Stays hidden until onShow makes it visible.
        mRootContainer.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        mWrapperConatiner = new LinearLayout(context);
        mWrapperConatiner.setOrientation(LinearLayout.VERTICAL);
        mWrapperConatiner.setBackgroundColor(Color.WHITE);
        mRootContainer.addView(mWrapperConatiner, contentParams);

        mScrollLayout = new ScrollView(context);
        if (Build.VERSION.SDK_INT >= 16) {
            mScrollLayout.setScrollBarSize(3);
        }
        mScrollLayout.setBackgroundColor(builder.backgroundColor);
        if (Build.VERSION.SDK_INT >= 21) {
            mScrollLayout.setElevation(3);
        }
        mScrollLayout.setPadding(4, 4, 4, 4);
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mInfoLayoutContain = new LinearLayout(context);
        mInfoLayoutContain.setOrientation(LinearLayout.VERTICAL);
        mInfoLayoutContain.setPadding(8, 8, 8, 8);
        mInfoLayoutContain.setLayoutParams(contentParams);
        // updateUI swaps pages inside this inner column, not inside the ScrollView itself.
        mScrollLayout.addView(mInfoLayoutContain, contentParams);

        LinearLayout.LayoutParams wrapperParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);

        // The buttons must exist before the clickButton call below, because clickButton looks them
        // up in mButtons; the row is also added before the scroll view so that it sits above it.
        intiLayout(mWrapperConatiner, context);
        mWrapperConatiner.addView(mScrollLayout, wrapperParmas);
        // Selects and highlights the check tab, which runs the package check and shows app info
        // plus check results.
        clickButton(BUTTON_TAG_CHECK);
    }

    /**
     * True only when the package manager reports the permission as granted for the given package.
     */
    private static boolean checkPermission(Context context, String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    private ViewGroup.LayoutParams intiLayout(ViewGroup container, Context context) {
        initButtons(container, context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        return params;
    }

    /**
     * The buttons are added left to right as check, config, call log; each one takes its colours
     * and text size from the builder.
     */
    private void initButtons(ViewGroup container, Context context) {
        LinearLayout buttonsContain = new LinearLayout(context);
        buttonsContain.setOrientation(LinearLayout.HORIZONTAL);
        buttonsContain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        intiPackageCheckButton(buttonsContain, context);
        intiAdCacheButton(buttonsContain, context);
        intiLoggerCallButton(buttonsContain, context);
        container.addView(buttonsContain);
    }

    private void intiPackageCheckButton(LinearLayout parent, Context context) {
        LinearLayout.LayoutParams infoToCheckViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        infoToCheckViewParams.leftMargin = 8;
        infoToCheckViewParams.rightMargin = 8;
        // The check view gets its side margins here because clickCheckButton adds it to the info
        // column without passing any layout params.
        mCheckView.setLayoutParams(infoToCheckViewParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With weight 1 on each of the three buttons, each one gets a third of the row width.
        buttonParams.weight = 1;
        Button packageVerify = new Button(context);
        packageVerify.setText("接入验证");
        packageVerify.setTextColor(mBuilder.textColor);
        packageVerify.setBackgroundColor(mBuilder.backgroundColor);
        packageVerify.setTextSize(mBuilder.textSize);
        packageVerify.setLayoutParams(buttonParams);
        packageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_CHECK);
            }
        });
        mButtons.put(BUTTON_TAG_CHECK, packageVerify);
        parent.addView(packageVerify);
    }

    private void intiAdCacheButton(LinearLayout parent, Context context) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button adCacheStatus = new Button(context);
        adCacheStatus.setText("配置信息");
        adCacheStatus.setTextColor(mBuilder.textColor);
        adCacheStatus.setBackgroundColor(mBuilder.backgroundColor);
        adCacheStatus.setTextSize(mBuilder.textSize);
        adCacheStatus.setLayoutParams(buttonParams);
        adCacheStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_AD_CACHE);
            }
        });
        mButtons.put(BUTTON_TAG_AD_CACHE, adCacheStatus);
        parent.addView(adCacheStatus);
    }

    private void intiLoggerCallButton(LinearLayout parent, Context context) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        Button loggerCall = new Button(context);
        loggerCall.setText("调用详情");
        loggerCall.setTextColor(mBuilder.textColor);
        loggerCall.setBackgroundColor(mBuilder.backgroundColor);
        loggerCall.setTextSize(mBuilder.textSize);
        loggerCall.setLayoutParams(buttonParams);

        loggerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButton(BUTTON_TAG_CALL_LOG);
            }
        });

        mButtons.put(BUTTON_TAG_CALL_LOG, loggerCall);
        parent.addView(loggerCall);
    }

    @Override
    public void receiveCacheStatus(final CacheBean cacheBean) {
        // Posting to the main looper lets callers run on any thread while the sub-views are only
        // touched on the UI thread, in the order the calls arrived.
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mConfigView.refreshPlatformStatus(cacheBean);
            }
        });
    }

    @Override
    public void receiveConfig(final int adType, final String config) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mConfigView.receiveConfigInfo(adType, config);
            }
        });
    }

    @Override
    public void receiveConfigId(final String configId) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mAppInfoView.setConfigId(configId);
            }
        });
    }

    @Override
    public void receiveCallCallLog(final int adtype, final String mediaBlockId, final String msg) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogView.putMessage(adtype, mediaBlockId, msg);
            }
        });
    }

    @Override
    public void receiveLog(final LogBean logBean) {
        mConveyInfoHandler.post(new Runnable() {
            @Override
            public void run() {
                // The time is stamped when the runnable runs on the main thread, not when
                // receiveLog was called.
                logBean.setTime(sSimpleDateFormat.format(System.currentTimeMillis()));
                mLogView.addLog(logBean);
            }
        });
    }

    /**
     * Resets the previously selected button to white and black, then highlights the new one in
     * blue; when the tag equals the current selection, as in the constructor's call, the same
     * button is reset and then highlighted again.
     */
    private void clickButton(int tag) {
        mButtons.get(mSelectButton).setBackgroundColor(Color.WHITE);
        mButtons.get(mSelectButton).setTextColor(Color.BLACK);
        mSelectButton = tag;
        mButtons.get(mSelectButton).setBackgroundColor(Color.parseColor("#2095F2"));
        mButtons.get(mSelectButton).setTextColor(Color.WHITE);
        switch (tag) {
            case BUTTON_TAG_CHECK:
                // The check is run again every time this tab is chosen, not only at construction.
                clickCheckButton();
                break;
            case BUTTON_TAG_CALL_LOG:
                updateUI(mLogView.getView());
                break;

            case BUTTON_TAG_AD_CACHE:
                updateUI(mConfigView.getView());
                break;
        }
    }

    private void clickCheckButton() {
        // Borrows the context from the selected button.
        Context context = mButtons.get(mSelectButton).getContext();
        // jsonObject is used before jsonObjectString; when both are null the check is skipped and
        // the check view is shown with whatever it already holds.
        if (mBuilder.jsonObject != null) {
            mCheckView.checkPackage(context, mBuilder.jsonObject);
        } else if (mBuilder.jsonObjectString != null) {
            mCheckView.checkPackage(context, mBuilder.jsonObjectString);
        }
        updateUI(mAppInfoView.getView());
        // Added after updateUI so the check results sit below the app info.
        mInfoLayoutContain.addView(mCheckView.getView());
    }


    /**
     * The page passed in replaces everything in the info column, and currentView then tracks it.
     */
    private void updateUI(View view) {
        if (currentView != null) {
            // Removes the check results too, which the check tab adds below the app info.
            mInfoLayoutContain.removeAllViews();
        }
        currentView = view;
        mInfoLayoutContain.addView(currentView);
    }

    @Override
    public void onShow() {
        super.onShow();
        Log.d("ValretixAds", "has permission : " + hasWindowPermission);
        if (isFirstShow) {
            // The root is attached only once; later shows only change its visibility until
            // onDismiss detaches it.
            mWindowManager.addView(mRootContainer, mLayoutParams);
            isFirstShow = false;
        }
        mRootContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        super.onHide();
        mRootContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Detaches only while attached, so a second dismiss does nothing; the next onShow attaches
        // the root again.
        if (!isFirstShow) {
            isFirstShow = true;
            mWindowManager.removeView(mRootContainer);
        }
    }

    @Override
    public boolean isShowing() {
        // False while the root is detached, even though its visibility flag stays VISIBLE after a
        // dismiss.
        return !isFirstShow && mRootContainer.isShown();
    }

    @Override
    public boolean isControlLifeBySelf() {
        // Returning true makes LifecycleManager skip this view when an activity resumes, but its
        // pause handling still calls onDismiss on it.
        return true;
    }
}
