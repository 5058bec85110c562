/*
 * Wraps the shared WorkCountThread to run a countdown that reports to a CountDownListener. start
 * registers an adapter callback with the singleton thread, and quit or destroy cancels that same
 * callback. Ticks and the finish call run on the worker thread, not the main thread.
 */
package com.valretix.commom.helper;

import android.os.Handler;

/**
 * Count down timer driven by the shared WorkCountThread
 *
 */
public class WorkCountDownTimer {

    private static final String THREAD_NAME = "T-CountDownTimer";
    private long millisInFuture = Long.MAX_VALUE;             //总时间

    private long countDownInterval = 1000L;                     //倒计时频率

    private CountDownListener countDownListener;                //定时器回调接口

    private WorkCountThread.CountDownCallback wtCallback;

    private volatile boolean taskFinished = false;

    private static Handler mUIHandler;

    public WorkCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener countDownListener) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.countDownListener = countDownListener;
    }

    public WorkCountDownTimer(long millisInFuture, CountDownListener countDownListener) {
        this(millisInFuture, 1000l, countDownListener);
    }

    /**
     * 启动定时器
     */
    public void start() {

        // The adapter checks the listener on every call, so once destroy sets it to null, any tick
        // or finish that is still pending reaches no one. Each start registers a new adapter, and
        // quit cancels only the latest one.
        wtCallback = new WorkCountThread.CountDownCallback() {

            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
        WorkCountThread.getInstance().sendMessage(wtCallback, countDownInterval, millisInFuture);
    }

    /**
     * 退出线程
     */
    public void quit() {
        // Before start, wtCallback is null, which matches no registered entry, so nothing happens.
        WorkCountThread.getInstance().cancel(wtCallback);
    }

    public void destroy() {
        // The listener is cleared before cancelling, so a run already posted cannot call back into
        // it.
        countDownListener = null;
        quit();
    }

    public interface CountDownListener {
        void onTick(long millis);            //每次倒计时回调方法

        void onFinish();                //倒计时完毕回调方法
    }

    /**
     * Adapter with an empty onTick, so subclasses only implement onFinish.
     */
    public static abstract class OnFinishListener implements CountDownListener {
        @Override
        public void onTick(long millis) {

        }
    }
}
