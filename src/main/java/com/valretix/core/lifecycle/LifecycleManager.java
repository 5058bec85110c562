/*
 * Singleton that registers itself for the application's activity lifecycle callbacks and passes
 * each callback on to listeners registered for that activity's class. Listeners are keyed by the
 * activity's canonical class name, so a listener registered through one activity instance also
 * hears events from every other instance of the same class. Each callback skips classes that were
 * never registered, copies the listener set, and then calls the matching listener method on each
 * copy entry. Building the instance requires ClientProperties.sApplicationContext to be an
 * Application.
 */
package com.valretix.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valretix.commom.core.ClientProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Maps a canonical class name to its listeners. A set is created on the first register for
     * that class and is never removed; unRegister only takes listeners out of it.
     */
    private Map<String, Set<ActivityLifeCycleListener>> mLifecycleListener =
            new HashMap<String, Set<ActivityLifeCycleListener>>();
    /**
     * Class names that have had at least one register call. unRegister never removes them, so
     * callbacks for such a class still copy and loop over a set that may be empty.
     */
    private Set<String> mWatchActivities = new HashSet<>();
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile LifecycleManager instance;

    /**
     * Registers the callbacks once, when the singleton is first built; the cast throws if the
     * application context is not an Application.
     */
    private LifecycleManager() {
        ((Application) ClientProperties.sApplicationContext).registerActivityLifecycleCallbacks(this);
    }

    public static LifecycleManager getInstance() {
        if (null == instance) {
            synchronized (LifecycleManager.class) {
                if (null == instance) {
                    instance = new LifecycleManager();
                }
            }
        }
        return instance;
    }

    public void register(ActivityLifeCycleListener listener, Activity activity) {
        if (listener == null || activity == null) {
            return;
        }
        // getCanonicalName is null for anonymous and local classes, and HashMap accepts that as a
        // key, so all such activities share one entry.
        String aName = activity.getClass().getCanonicalName();
        // The second check inside the lock keeps two first registrations for the same class from
        // each putting a new set and losing a listener.
        if (null == mLifecycleListener.get(aName)) {
            synchronized (this) {
                if (null == mLifecycleListener.get(aName)) {
                    Set<ActivityLifeCycleListener> s = new HashSet<ActivityLifeCycleListener>();
                    mLifecycleListener.put(aName, s);
                }
            }
        }
        // The set is a HashSet, so registering the same listener twice for a class keeps one
        // entry, and a single unRegister removes it.
        mLifecycleListener.get(aName).add(listener);
        mWatchActivities.add(aName);
    }


    public void unRegister(ActivityLifeCycleListener listener, Activity activity) {
        if (activity == null || listener == null) {
            return;
        }
        // 监听集合以Activity的类名为键
        String aName = activity.getClass().getCanonicalName();
        // A class that was never registered returns here with nothing changed.
        if (null == mLifecycleListener.get(aName)) {
            return;
        }
        mLifecycleListener.get(aName).remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        // Iterating a copy lets a listener register or unregister during the callback without a
        // ConcurrentModificationException on the live set.
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityCreate(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        // Same dispatch as onActivityCreated: skip unwatched classes, copy the listeners, and then
        // notify each one.
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        // A listener added while this loop runs is not called until the next resume, because it
        // was not in the copy.
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        // A listener that unregisters during this loop is still called if it was in the copy taken
        // here.
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityPaused(activity);
        }


    }

    @Override
    public void onActivityStopped(Activity activity) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.whenActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String aName = activity.getClass().getCanonicalName();
        if(!mWatchActivities.contains(aName)){
            return;
        }
        // Destruction does not unregister anything; listeners stay in the set for this class until
        // unRegister removes them.
        Set<ActivityLifeCycleListener> tmp = new HashSet<>(mLifecycleListener.get(aName));
        for (ActivityLifeCycleListener listener : tmp) {
            listener.afterActivityDestroyed(activity);
        }
    }
}
