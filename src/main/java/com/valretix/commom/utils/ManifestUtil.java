/*
 * Queries the package manager about the calling app's own package. One method returns its
 * application meta-data bundle; the other gathers the class names of every declared activity,
 * service, receiver and provider into one set. Each component kind is fetched by its own
 * getPackageInfo call with a single GET_* flag. The four private helpers share one shape: an empty
 * list when the array is null or empty, otherwise one name per entry. PackageChecker matches
 * configured names against the resulting set and bundle.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManifestUtil {

    /**
     * Starts from an empty Bundle so a failed lookup still yields a non-null bundle; on success,
     * the framework's metaData field replaces it as is.
     */
    public static Bundle getApplicationMetaDataInfoList(Context context) {
        Bundle metaInfoBundle = new Bundle();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            metaInfoBundle = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaInfoBundle;
    }

    /**
     * 获取Manifest全部信息集合
     */
    public static Set<String> getManifestInfoList(Context context) {
        // A set merges the four lists, so a name declared under more than one component kind
        // appears once. The calls run in order, and a NameNotFoundException from one skips the
        // remaining kinds while keeping names already added.
        Set<String> manifestList = new HashSet<>();
        try {
            manifestList.addAll(getActivityInfo(context));
            manifestList.addAll(getServiceInfos(context));
            manifestList.addAll(getReceiverInfos(context));
            manifestList.addAll(getProviderInfos(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return manifestList;
    }

    /**
     * 获取Activity信息
     */
    private static List<String> getActivityInfo(Context context) throws PackageManager.NameNotFoundException {
        List<String> infoActivityList = new ArrayList<>();
        // GET_ACTIVITIES makes the returned PackageInfo fill only the activities array; each
        // helper below passes its own flag the same way.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activities = packageInfo.activities;
        // The framework leaves the array null when the package declares no component of this kind,
        // so both null and empty return the empty list.
        if (activities == null || activities.length < 1) {
            return infoActivityList;
        }
        for (ActivityInfo info : activities) {
            infoActivityList.add(info.name);
        }

        return infoActivityList;
    }

    /**
     * 获取Service信息
     */
    private static List<String> getServiceInfos(Context context) throws PackageManager.NameNotFoundException {

        List<String> infoServiceList = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        ServiceInfo[] services = packageInfo.services;

        if (services == null || services.length < 1)
            return infoServiceList;

        for (ServiceInfo info : services) {
            infoServiceList.add(info.name);
        }
        return infoServiceList;
    }

    /**
     * 获取Receiver信息
     */
    private static List<String> getReceiverInfos(Context context) throws PackageManager.NameNotFoundException {

        List<String> infoReceiverList = new ArrayList<>();
        // Receivers come back as ActivityInfo entries, which is why this helper uses the same
        // element type as the activity one.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        ActivityInfo[] receivers = packageInfo.receivers;
        if (receivers == null || receivers.length < 1)
            return infoReceiverList;

        for (ActivityInfo info : receivers) {
            infoReceiverList.add(info.name);
        }
        return infoReceiverList;
    }

    /**
     * 获取Provider信息
     */
    private static List<String> getProviderInfos(Context context) throws PackageManager.NameNotFoundException {
        List<String> infoProviderList = new ArrayList<>();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        ProviderInfo[] providers = packageInfo.providers;
        if (providers == null || providers.length < 1)
            return infoProviderList;

        for (ProviderInfo info : providers) {
            infoProviderList.add(info.name);
        }
        return infoProviderList;
    }

}
