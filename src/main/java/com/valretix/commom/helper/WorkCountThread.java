/*
 * Runs every countdown on one background HandlerThread created on first use. Each registration
 * wraps its callback in a CountDownData that reposts itself every interval, adds the interval to
 * its elapsed time, and reports the remaining time. The callback-to-run map is shared and changed
 * only inside synchronized methods, so registration, cancellation and release do not race.
 */
package com.valretix.commom.helper;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class WorkCountThread extends HandlerThread {

    private static final String THREAD_NAME = "T-CountDownTimer";

    /**
     * Volatile so that the unlocked check in getInstance sees a fully constructed instance.
     */
    private static volatile WorkCountThread self;

    private Handler mHandler;

    Map<CountDownCallback, CountDownData> callbackMaps = new HashMap<CountDownCallback, CountDownData>();



    private WorkCountThread(String name){
        super(name);
        // The thread is started before getLooper, because HandlerThread returns no looper until
        // its thread is running.
        start();
        this.mHandler = new Handler(getLooper());
    }

    public static WorkCountThread getInstance(){
        if(self == null){
            synchronized (WorkCountThread.class){
                if(self == null){
                    self = new WorkCountThread(THREAD_NAME);
                }
            }
        }
        return self;
    }

    /**
     * The first tick fires one interval after this call, not at once.
     */
    public synchronized void sendMessage(CountDownCallback callback, long millisInterval, long millisInFuture){
        CountDownData cdd = new CountDownData(mHandler);
        cdd.callback = callback;
        cdd.millisInterval = millisInterval;
        cdd.millisInFuture = millisInFuture;
        callbackMaps.put(callback, cdd);
        cdd.keepRun();
    }

    /**
     * Cancelling only sets a flag. The run already posted still executes once, calls onTick, and
     * then stops without onFinish.
     */
    public synchronized void cancel(CountDownCallback callback){
        CountDownData cdd = callbackMaps.get(callback);
        callbackMaps.remove(callback);
        if(cdd != null){
            cdd.cancel();
        }
    }

    /**
     * Removes the entry only if it still points to this run, so a newer registration for the same
     * callback is kept.
     */
    private synchronized void release(CountDownCallback callback, CountDownData cdd){
        if(callbackMaps.get(callback) == cdd){
            callbackMaps.remove(callback);
        }
    }

    public interface CountDownCallback{

        void onTick(long millis);            //每次倒计时回调方法

        void onFinish();
    }

    private static class CountDownData{
        private volatile boolean isCancel = false;

        public CountDownCallback callback;
        public Handler mHandler;
        public Runnable mRunnable;
        public long millisInterval;
        public long millisInFuture;
        public long consumeTime;

        public CountDownData(Handler handler){
            this.mHandler = handler;
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Example with millisInFuture 3000 and interval 1000: ticks report 2000, 1000,
                    // then 0, and onFinish follows that last tick.
                    tick();
                    if(callback != null) {
                        callback.onTick(restTime());
                    }
                    if (isFinish()) {
                        self.release(callback, CountDownData.this);
                        if (callback != null) {
                            synchronized (this) {
                                if (isCancel) {
                                    return;
                                }
                            }
                            callback.onFinish();
                        }
                    } else {
                        keepRun();
                    }
                }
            };
        }

        public void tick(){
            consumeTime += millisInterval;
        }

        public boolean isFinish(){
            // A cancelled run counts as finished, so it stops reposting itself.
            return isCancel || consumeTime >= millisInFuture;
        }

        public long restTime(){
            return millisInFuture - consumeTime;
        }

        public void keepRun(){
            mHandler.postDelayed(mRunnable, millisInterval);
        }

        public void cancel(){
            synchronized (this) {
                isCancel = true;
            }
        }
    }

}
