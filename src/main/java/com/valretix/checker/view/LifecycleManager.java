/*
 * Registers itself for activity lifecycle callbacks and keeps a list of entries, one for each
 * built window. On every resume it shows or hides each view that does not manage itself, according
 * to that view's activity filter. On every pause it dismisses every view. The first context passed
 * to getInstance creates the singleton; contexts passed later are ignored.
 */
package com.valretix.checker.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static volatile LifecycleManager INSTANCE;

    private List<LifecycleBean> sLifecycleBeans = new ArrayList<>();
    private LifecycleManager(Context context){
        // Only an Application can register the callbacks; with any other context, resume and pause
        // events never arrive.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        } else {
            Log.e("ValretixAds_Checker", "Can't register ActivityLifecycleCallbacks for checker.");
        }
    }

    public static LifecycleManager getInstance(Context context){
        if (INSTANCE == null){
            synchronized (LifecycleManager.class){
                if (INSTANCE == null){
                    INSTANCE = new LifecycleManager(context);
                }

            }
        }
        return INSTANCE;
    }

    public void addBuilder(FloatWindow.Builder builder) {
        sLifecycleBeans.add(new LifecycleBean(builder));
    }

    @Override
    public void onActivityResumed(Activity activity) {

        try{
            // The catch is outside the loop, so an exception from one view skips the remaining
            // entries for that event.
            for (LifecycleBean bean : sLifecycleBeans) {
                if (!bean.floatView.isControlLifeBySelf()) {
                    if (bean.needShow(activity)) {
                        bean.floatView.onShow();
                    } else {
                        bean.floatView.onHide();
                    }
                }
            }
        }catch (Throwable th){
            th.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try{
            for (LifecycleBean bean : sLifecycleBeans) {
                // Self-controlled views are dismissed here as well, since this loop does not check
                // isControlLifeBySelf.
                bean.floatView.onDismiss();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private class LifecycleBean {
        boolean isShow;
        IFloatView floatView;
        Class[] activities;

        LifecycleBean(FloatWindow.Builder builder) {
            isShow = builder.isShow;
            floatView = builder.floatView;
            activities = builder.activities;
        }

        /**
         * Example: with setActivitiesFilter(true, MainActivity.class), MainActivity or any
         * subclass returns true and every other activity returns false; with no filter set, isShow
         * is false and activities is null, so every activity returns true.
         */
        private boolean needShow(Activity activity){
            if (activities == null){
                return !isShow;
            }else{
                for (Class aClass : activities) {
                    if (aClass.isInstance(activity)) {
                        return isShow;
                    }
                }
                return !isShow;
            }


        }
    }



}
