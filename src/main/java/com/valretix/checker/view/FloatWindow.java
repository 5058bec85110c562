/*
 * Static entry point that collects an overlay view and an optional activity filter in a Builder.
 * On build, it registers them with the LifecycleManager singleton, which then shows, hides or
 * dismisses the view as activities resume and pause.
 */
package com.valretix.checker.view;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FloatWindow {
    private FloatWindow() {
    }

    public static Builder create(Context context) {
        Context application = context;
        if (!(context instanceof Application)) {
            // Only the application context is kept, because LifecycleManager can register its
            // callbacks only on an Application.
            application = context.getApplicationContext();
        }
        return new Builder(application);
    }

    public static class Builder {
        Context application;
        IFloatView floatView;
        boolean isShow;
        Class[] activities;

        Builder(Context application) {
            this.application = application;
        }

        public Builder setView(IFloatView floatView) {
            this.floatView = floatView;
            return this;
        }

        /**
         * With isShow true, the view appears only in the listed activity classes; with false, it
         * is hidden in them and shown everywhere else.
         */
        public Builder setActivitiesFilter(boolean isShow, Class... activities) {
            this.isShow = isShow;
            this.activities = activities;
            return this;
        }

        public void build() {
            if (application == null) {
                Log.e("MogbiAds_Checker", "Failed to create float window, com.valretix.self.context cannot be null.");
                return;
            }

            if (floatView == null) {
                Log.e("MogbiAds_Checker", "Failed to create float window, view has not been set.");
                return;
            }
            // Each build call adds a new entry, so building the same Builder twice registers its
            // view twice.
            LifecycleManager.getInstance(application).addBuilder(this);
        }

    }
}
