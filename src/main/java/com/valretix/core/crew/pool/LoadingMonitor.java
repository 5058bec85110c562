/*
 * Drives two self-repeating checks for a PlatformPool on one background looper thread that every
 * monitor shares. The constructor runs each check once on the caller's thread. Each check then
 * posts a message that carries this monitor, and the handler calls the same method again when the
 * message arrives, so both checks keep repeating. The retry check asks the pool to handle blocked
 * entries every 10 s. The timeout check polls every 10 s while the pool reports a loading timeout,
 * and every 35 s otherwise.
 */
package com.valretix.core.crew.pool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Description : 用于加载监控
 */

public class LoadingMonitor {

    private static final String TAG = "ValretixAds_LoadingMonitor";
    /**
     * 重试检查相关
     */
    private static final int CHECK_BLOCKING = 2;
    /**
     * Delay in ms before the next retry check, and before the next timeout check when a timeout
     * was just found.
     */
    private static final int BUSY_TIME = 10000;
    /**
     * 加载超时监控相关
     */
    private static final int CHECK_TIME_OUT = 1;
    /**
     * Passed to dealWithTimeOut as the timeout in ms; LEISURE_TIME below is the longer 35 s
     * polling delay used when nothing has timed out.
     */
    private static final int TIME_OUT = 70000;
    private static final int LEISURE_TIME = 35000;
    /**
     * Pool whose blocking and timeout handling these checks drive; it must be non-null before
     * either check runs.
     */
    PlatformPool mPool;
    /**
     * 初始化HandlerThread
     */
    private static final HandlerThread handlerThread = new HandlerThread("LoadingMonitor");

    /**
     * Both checks run synchronously here before their first delayed message is posted, so an
     * exception from the pool reaches the caller.
     */
    public LoadingMonitor(PlatformPool pool) {
        mPool = pool;
        //进入即刻检查超时
        checkTimeOut();
        //重试检查
        checkRetry();
    }

    public void checkRetry() {
        // The message is posted only after dealWithBlocking returns; if that call throws, nothing
        // is posted and the retry loop for this monitor stops.
        Message msg = Inner.getHandle().obtainMessage(CHECK_BLOCKING, this);
        /**
         * 进入检查后立即处理阻塞(不用等到下次在处理)
         */
        mPool.dealWithBlocking();
        Inner.getHandle().sendMessageDelayed(msg, BUSY_TIME);
    }

    /**
     * 加载动作超时监控
     */
    public void checkTimeOut() {
        Message msg = Inner.getHandle().obtainMessage(CHECK_TIME_OUT, this);
        // Example: a timeout is found, so dealWithTimeOut(70000) runs and the next check comes in
        // 10 s; with no timeout the next check comes in 35 s.
        if (mPool.checkLoadingTimeOut()) {
            /** 在处理过程中如果发现超时，则按照这个最大超时时间继续以BUSY_TIME间隔检查 */
            mPool.dealWithTimeOut(TIME_OUT);
            Inner.getHandle().sendMessageDelayed(msg, BUSY_TIME);
        } else {
            /** 短时间没有超时请求，则需要节省能量 */
            Inner.getHandle().sendMessageDelayed(msg, LEISURE_TIME);
        }
    }

    /**
     * 内部类确保初始化
     */
    private static class Inner {
        /**
         * volatile so the double-checked lazy creation below never hands out a partly built
         * Handler.
         */
        private static volatile Handler mHandler;

        public static Handler getHandle() {
            if (null == mHandler) {
                synchronized (Inner.class) {
                    if (null == mHandler) {
                        // The thread is static and shared, so it is started only if it is not
                        // already running; getLooper then waits until its looper is ready.
                        if (!handlerThread.isAlive()) {
                            handlerThread.start();
                        }
                        mHandler = new Handler(handlerThread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    // msg.obj is the monitor that posted the message, which lets
                                    // one handler serve every monitor instance.
                                    LoadingMonitor container = (LoadingMonitor) msg.obj;
                                    if (msg.what == CHECK_TIME_OUT) {
                                        //检查加载时间是否超时
                                        container.checkTimeOut();
                                    } else if (msg.what == CHECK_BLOCKING) {
                                        //检查阻塞时间是否超时
                                        container.checkRetry();
                                    }
                                } catch (Exception e) {
                                    // Any exception from the pool is logged here instead of
                                    // rethrown, and the check that failed is not posted again.
                                    e.printStackTrace();
                                    Log.d(TAG, "unknown error " + e.getMessage());
                                }
                            }
                        };
                    }
                }
            }
            return mHandler;
        }
    }
}
