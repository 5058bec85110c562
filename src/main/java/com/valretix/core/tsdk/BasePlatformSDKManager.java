/*
 * Base for third-party platform SDK managers that runs initialization at most once and passes its
 * result to every caller. Each instance registers with SDKCenter and keeps the returned object in
 * that. init forwards to that object when it differs, so status, stored error and waiting
 * callbacks live on one instance. Status moves from idle to waiting while the subclass's realInit
 * runs, then to ready or failure, and later init calls are answered from that status. Subclasses
 * supply realInit and the checker whose class names must load before initialization.
 */
package com.valretix.core.tsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasePlatformSDKManager<T> implements IPlatformSDKManager<T> {

    /**
     * Shared by every manager and created once on the main looper, guarded by the constructor's
     * double-checked lock on handleLock.
     */
    protected static Handler mMainHandler;
    public static final String WAITING = "waiting";
    public static final String FAILURE = "failure";
    public static final String READY = "ready";
    public static final String IDLE = "idle";
    private final String TAG = "ValretixAds_" + getClass().getSimpleName();
    protected Context mContext;
    protected IPlatformSDKManager that;
    protected String status = IDLE;
    protected String mAppKey = "";
    protected String mAppSecret = "";
    private static final Object handleLock = new Object();
    boolean shouldCheckAppKey = true;
    //等待获取初始化结果的集合
    private List<InitCallback> waitCallBack = new ArrayList<>();

    //初始化结果信息
    protected int initFailedCode = -1;
    /**
     * Code and message kept from the last failure so later callers get the same error; the code
     * stays -1 until a failure is recorded.
     */
    protected String initFailedMsg = "";

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public BasePlatformSDKManager() {
        this(true);
    }

    public BasePlatformSDKManager(boolean shouldCheckAppKey) {
        this.shouldCheckAppKey = shouldCheckAppKey;
        that = SDKCenter.getInstance().register(this);
        if (mMainHandler == null) {
            synchronized (handleLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    @Override
    public void init(final Context context, String appKey, String appSecret, final InitCallback callback) {

        // Another instance is the registered one, so it does the whole initialization and this
        // instance's state is left untouched.
        if (that != this) {
            that.init(context, appKey, appSecret, callback);
            return;
        }

        // Stored before any status check, so even a call that fails at once overwrites the key and
        // secret.
        mAppKey = appKey;
        mAppSecret = appSecret;

        final BasePlatformSDKManager realSDKManager = (BasePlatformSDKManager) that;
        // Checks without the lock: a recorded failure is reported with code 6004 and a ready SDK
        // succeeds at once. Once status is failure, later calls never retry realInit unless
        // setStatus changes it.
        if (TextUtils.equals(realSDKManager.getStatus(), FAILURE)) {
            Log.d("tag_valretix", "init failed: code=6004" + " , message=" + "platform sdk already init failed");
            LogUtil.d(TAG, "init failed, the sdk already init and is failure");

            callback.onError(6004, "platform sdk already init failed");
            return;
        }
        if (TextUtils.equals(realSDKManager.getStatus(), READY)) {
            callback.onSuccess();
            return;
        }

        // Re-checks under the lock on that, because another thread may have started or finished
        // initialization after the checks above; a waiting status only queues the callback for
        // realInit's result.
        synchronized (that) {
            if (realSDKManager.getStatus().equals(WAITING)) {
                waitCallBack.add(callback);
                return;
            } else if (TextUtils.equals(realSDKManager.getStatus(), FAILURE)) {
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                LogUtil.d(TAG, "init failed 2, the sdk already init and is failure");
                callback.onError(initFailedCode, initFailedMsg);
                return;
            }

            // A class that cannot be loaded, or an empty appKey when shouldCheckAppKey is true,
            // marks the SDK failed and records the error, so every later init call fails too.
            if (!checkClass(getChecker().getClassName())) {
                LogUtil.d(TAG, "init failed by miss class for third party platform to use");
                initFailedCode = 6002;
                initFailedMsg = "missing class for ad to use, please call ValreTixAdSDK.check() to check";
                realSDKManager.setStatus(FAILURE);
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                callback.onError(6002, "missing class for ad to use, please call ValreTixAdSDK.check() to check");
                return;
            }

            if (TextUtils.isEmpty(appKey) && shouldCheckAppKey) {
                LogUtil.d(TAG, "init failed cause by appKey is null");
                realSDKManager.setStatus(FAILURE);
                initFailedCode = 4016;
                initFailedMsg = "platform appKey is null";
                Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                callback.onError(4016, "platform appKey is null");
                return;
            }

            if (TextUtils.equals(realSDKManager.getStatus(), READY)) {
                callback.onSuccess();
            } else {
                // The callback is queued before realInit runs, so a realInit that reports
                // synchronously still finds it in the list. The application context is kept rather
                // than the passed context.
                realSDKManager.setStatus(WAITING);
                waitCallBack.add(callback);
                mContext = context.getApplicationContext();
                LogUtil.d(TAG, "init: appKey=" + mAppKey);
                realInit(appKey, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        realSDKManager.setStatus(READY);
                        LogUtil.d(TAG, "onSuccess: now end");
                        // 进入成功，通知所有等待者回调成功
                        for (InitCallback initCallback : waitCallBack) {
                            initCallback.onSuccess();
                        }
                        // Clearing after notifying leaves the list empty; callers that arrive
                        // later see ready or failure and are answered directly.
                        waitCallBack.clear();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        realSDKManager.setStatus(FAILURE);
                        initFailedCode = code;
                        initFailedMsg = msg;
                        LogUtil.d(TAG, "sdk init failed , code is " + code + " msg " + msg);
                        Log.d("tag_valretix", "init failed: code=" + initFailedCode + " , message=" + initFailedMsg);
                        // 进入失败，通知所有等待者回调失败
                        for (InitCallback initCallback : waitCallBack) {
                            initCallback.onError(code, msg);
                        }
                        waitCallBack.clear();
                    }
                });
            }

        }
    }


    /**
     * 检查广告所需的类是否齐全
     *
     * @return 是否可以初始化
     */
    protected boolean checkClass(Collection<String> classes) {
        // A null collection means nothing to check and passes; the first name Class.forName cannot
        // load makes the whole check fail.
        if (classes == null) {
            return true;
        }

        try {
            for (String item : classes) {
                Class.forName(item);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化第三方SDK
     */
    protected abstract void realInit(String appKey, InitCallback callback);

    /**
     * 获取检查类
     */
    protected abstract IChecker getChecker();
}
