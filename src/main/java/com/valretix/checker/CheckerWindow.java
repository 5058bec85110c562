/*
 * Builds a floating debug window that shows SDK state and lets SDK code stream events to it. The
 * nested Builder gathers app details, check tasks, client block ids and display settings. Its
 * build checks the overlay permission, then on the main thread creates an info view, registers it
 * in a static list and shows it behind a floating button. The static report methods wrap their
 * arguments and pass them to every registered view, so anything reported before the first
 * successful build, or while permission was missing, reaches no view.
 */
package com.valretix.checker;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valretix.checker.bean.AppInfoBean;
import com.valretix.checker.bean.CacheBean;
import com.valretix.checker.bean.ConfigErrorBean;
import com.valretix.checker.bean.LogBean;
import com.valretix.checker.view.FloatButtonView;
import com.valretix.checker.view.FloatInfoBuilder;
import com.valretix.checker.view.FloatValretixInfoView;
import com.valretix.checker.view.FloatWindow;
import com.valretix.checker.view.IValretixInfoView;
import com.valretix.ioc.module.IHeaderModule;
import com.valretix.ioc.module.base.ModuleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * <p>A window created by this builder could record all valretix info in your application.</p>
 */
@SuppressWarnings("unused")
public class CheckerWindow {
    private static final String TAG = "ValretixAds_CheckerWindow";

    /**
     * Shared by all builders and report methods. Only buildWindow adds to it and nothing in this
     * class removes entries, so each successful build adds another view that receives every later
     * report.
     */
    private static final List<IValretixInfoView> sInfoViews = new ArrayList<>();

    /**
     * Info kinds sit in the low byte covered by INFO_MASK and ad types sit in bits 8 to 11 covered
     * by AD_TYPE_MASK, so one of each fits in a single int and the masks split it again:
     * AD_TYPE_VIDEO | AD_CACHE_READY is 0x106, which masks to 0x06 and 0x100.
     */
    public static final int INFO_MASK = 0xFF;
    public static final int UNDEFINED = 0x00;
    public static final int LOG = 0x01;
    public static final int PRINT = 0x02;
    public static final int BLOCK_ID_FROM_SERVER = 0x03;
    public static final int BLOCK_ID_FROM_CLIENT = 0x04;
    public static final int CONFIG_ID = 0x05;
    public static final int AD_CACHE_READY = 0x06;
    public static final int AD_CACHE_LOADING = 0x07;
    public static final int AD_CACHE_FAILED = 0x08;

    /**
     * Ad types are whole values inside the 0xF00 field rather than single-bit flags, so compare
     * the masked value instead of testing bits: 0x300 & AD_TYPE_VIDEO is nonzero, so a bit test
     * would take native for video.
     */
    public static final int AD_TYPE_VIDEO = 0x100;
    public static final int AD_TYPE_INTERSTITIAL = 0x200;
    public static final int AD_TYPE_SPLASH = 0x400;
    public static final int AD_TYPE_NATIVE = 0x300;
    public static final int AD_TYPE_BANNER = 0x600;
    public static final int AD_TYPE_NONE = 0x500;
    public static final int AD_TYPE_MASK = 0xF00;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * After the constructor this holds the application context, or null only if
         * getApplicationContext returned null, which build checks for.
         */
        private Context mApplication;
        private Class[] mActivities = null;
        private Set<String> mBlockIds = new HashSet<>();
        private JSONObject mCheckJson = null;

        /**
         * These stay null until their setters run, and buildWindow forwards them as they are, null
         * included.
         */
        private Integer mTextColor = null;
        private Integer mTextSize = null;
        private Integer mWidth = null;
        private Integer mHeight = null;
        private Integer mBackgroundColor = null;
        private String mAppName = "";
        private String mSdkVersion = "";
        private String mPackageName = "";
        private String mCheckJsonStr = "";
        private String mChannelId = "";
        private String mEnvironment = "";
        private String mAppKey = "";

        /**
         * A context that is not an Application, such as an Activity, is swapped for its
         * application context, so neither the builder nor the views it creates hold that Activity.
         */
        public Builder(Context context) {
            if (!(context instanceof Application))
                context = context.getApplicationContext();
            mApplication = context;
        }

        /**
         * Set application's name.
         */
        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * Set environment's name.
         */
        public Builder setEnvironment(String environment) {
            this.mEnvironment = environment;
            return this;
        }


        /**
         * Set the version of the valretix sdk.
         */
        public Builder setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }

        /**
         * Set application's package
         */
        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }
        

        /**
         * Add some client block ids.
         */
        public Builder addBlockId(String... blockIds) {
            // A null array is ignored. Repeated ids collapse because they go into a set, and ids
            // accumulate across calls.
            if (blockIds != null)
                mBlockIds.addAll(Arrays.asList(blockIds));
            return this;
        }

        /**
         * Set these activities will not show checker window.
         */
        public Builder activitiesNotShow(Class... activities) {
            // Replaces any earlier array rather than adding to it. buildWindow passes it, possibly
            // null, to the window's activity filter.
            mActivities = activities;
            return this;
        }

        /**
         * Set the pre-defined text color in textView.
         */
        public Builder setTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /**
         * Set the pre-defined text size in textView.
         */
        public Builder setTextSize(int textSize) {
            mTextSize = textSize;
            return this;
        }


        /**
         * Set the checker window's width.
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }


        /**
         * Set the checker window's height.
         */
        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }


        /**
         * Set the checker window's background color.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the check tasks from a JSON object.
         *
         * @param json tasks
         */
        public Builder setChecksTasks(JSONObject json) {
            // The object form and the string form are kept separately and both are forwarded by
            // buildWindow, so setting one does not clear the other.
            mCheckJson = json;
            return this;
        }


        /**
         * Sets the check tasks from a JSON string.
         *
         * @param json tasks
         */
        public Builder setChecksTasks(String json) {
            mCheckJsonStr = json;
            return this;
        }


        /**
         * 渠道号
         */
        public Builder setChannelId(String channelId) {
            this.mChannelId = channelId;
            return this;
        }


        /**
         * Valretix's app appKey.
         */
        public String getAppKey() {
            return this.mAppKey;
        }


        /**
         * Valretix's app appKey.
         */
        public Builder setAppKey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }


        /**
         * Find tasks from the assets file.
         *
         * @param assetsJsonName file's path
         *
         */
        public Builder setCheckTasksFromAssets(String assetsJsonName) {
            // Lines are joined without separators, so the stored text is the file's content with
            // its line breaks removed.
            StringBuilder sb = new StringBuilder();
            try {
                AssetManager am = mApplication.getAssets(); //获得该应用的AssetManager
                InputStream is = am.open(assetsJsonName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                try {
                    while ((line = reader.readLine()) != null)
                        sb.append(line);
                } finally {
                    reader.close();
                }

            } catch (IOException e) {

                // A missing or unreadable asset only prints a stack trace. The text read so far,
                // possibly empty, is still stored below.
                e.printStackTrace();
            }

            // Overwrites any string set earlier through setChecksTasks(String), even when the read
            // failed and the result is empty.
            mCheckJsonStr = sb.toString();
            return this;
        }

        /**
         * Builds the window.
         */
        public void build() {
            // Reached only when getApplicationContext returned null, since a null context already
            // fails in the constructor. The build then logs and creates nothing.
            if (mApplication == null) {
                Log.e(TAG, "Failed to create checker window: com.valretix.self.context cannot be null.");
                return;
            }

            // Without overlay permission nothing is created or registered and only a debug log is
            // written, so later reports reach no new view.
            if(FloatPermissionUtil.checkPermission(mApplication)){
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // We can create checker window in the UI thread directly.
                    buildWindow();
                } else {
                    // Post the creation to the UI thread.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    buildWindow();
                                }
                            });

                }
            }else {
                Log.d("ValretixAds", "没有悬浮窗使用权限，需要手动打开");
            }
        }


        /**
         * Must run on the main thread, which build ensures. It reads the app key and IMEI from the
         * header module, builds the info view from every collected setting, registers it in
         * sInfoViews, and wraps it in a floating button window filtered by the excluded
         * activities.
         */
        private void buildWindow() {
            IHeaderModule headerModule = (IHeaderModule) ModuleManager
                    .getInstance()
                    .getModule(IHeaderModule.class);
            AppInfoBean appInfoBean = new AppInfoBean()
                    .setAppKey(mAppKey)
                    .setAppName(mAppName)
                    .setPackageName(mPackageName)
                    .setSdkVersion(mSdkVersion)
                    .setChannelId(mChannelId)
                    .setEnvironment(mEnvironment)
                    .setAppKey(headerModule.getAppKey())
                    .setImei(headerModule.getIMEI());
            FloatValretixInfoView infoView = FloatInfoBuilder
                    .create(mApplication)
                    .setWidth(mWidth)
                    .setHeight(mHeight)
                    .setAppInfoBean(appInfoBean)
                    .setBackgroundColor(mBackgroundColor)
                    .setTextColor(mTextColor)
                    .setTextSize(mTextSize)
                    .setJsonObjectString(mCheckJsonStr)
                    .setJsonObject(mCheckJson)
                    .setBlockIdsFromClients(mBlockIds)
                    .build();

            // Registered before the window is shown, so every report made from then on reaches
            // this view.
            sInfoViews.add(infoView);
            FloatButtonView view = new FloatButtonView(mApplication, infoView);
            FloatWindow
                    .create(mApplication)
                    .setView(view)
                    .setActivitiesFilter(false, mActivities)
                    .build();
        }
    }

    /**
     * Packs the cache event into one CacheBean and passes that same instance to each registered
     * view. With no views, the bean is built and dropped.
     */
    public static void reportCache(String thirdName, String thirdId, String cacheStatus, String msg) {
        CacheBean info = new CacheBean()
                .setCacheStatus(cacheStatus)
                .setThirdId(thirdId)
                .setThirdName(thirdName)
                .setMsg(msg);
        for (IValretixInfoView infoView : sInfoViews)
            infoView.receiveCacheStatus(info);
    }

    public static void reportConfigError(String status, String msg) {
        ConfigErrorBean info = new ConfigErrorBean();
        info.setCacheStatus(status).setMsg(msg);
        for (IValretixInfoView infoView : sInfoViews)
            ;
    }

    /**
     * Passes the raw id string to each view without wrapping it in a bean.
     */
    public static void reportConfigId(String configid) {
        if (!sInfoViews.isEmpty()) {
            for (IValretixInfoView infoView : sInfoViews) {
                infoView.receiveConfigId(configid);
            }
        }
    }

    /**
     * Builds a LogBean only when at least one view is registered, then shares that one instance
     * among all views.
     */
    public static void reportLog(String msg) {
        if (!sInfoViews.isEmpty()) {
            LogBean info = new LogBean();
            info.setMessage(msg);
            for (IValretixInfoView valretixInfoView : sInfoViews) {
                valretixInfoView.receiveLog(info);
            }
        }

    }

    /**
     * Forwards the three values unchanged to each view. Nothing here checks type against the
     * constants above.
     */
    public static void reportCallLog(int type, String key, String value) {
        if (!sInfoViews.isEmpty()) {
            for (IValretixInfoView valretixInfoView : sInfoViews) {
                valretixInfoView.receiveCallCallLog(type, key, value);
            }
        }
    }
    /**
     * Works like reportCallLog but with only a type and a value, delivered through receiveConfig.
     */
    public static void reportConfigInfo(int type, String value) {
        if (!sInfoViews.isEmpty()) {
            for (IValretixInfoView valretixInfoView : sInfoViews) {
                valretixInfoView.receiveConfig(type, value);
            }
        }
    }
}
