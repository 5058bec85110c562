/*
 * Holds the app details shown by the checker as plain strings, each preset to placeholder text
 * until a setter replaces it, plus one TextView reference. Every string setter returns this so
 * calls can be chained.
 */
package com.valretix.checker.bean;

import android.widget.TextView;

public class AppInfoBean {
    /**
     * configId starts with its own placeholder text rather than "NULL", so an id that has not been
     * reported yet reads differently from the other fields.
     */
    private String configId = "尚未拿到";
    private String appName = "NULL";
    private String sdkVersion = "NULL";
    private String packageName = "NULL";
    private String channelId = "NULL";
    private String environment = "NULL";
    private String appKey = "NULL";
    private String imei = "NULL";

    /**
     * Only stored and returned here; setTextView returns void, so unlike the string setters it
     * cannot sit inside a setter chain.
     */
    private TextView textView;

    public TextView getTextView() {
        return textView;
    }

    public String getConfigId() {
        return configId;
    }

    public String getAppName() {
        return appName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Each setter stores the argument as given, null included, replacing the placeholder outright.
     */
    public AppInfoBean setConfigId(String configId) {
        this.configId = configId;
        return this;
    }

    public AppInfoBean setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfoBean setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public AppInfoBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppInfoBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AppInfoBean setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public AppInfoBean setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public AppInfoBean setImei(String imei) {
        this.imei = imei;
        return this;
    }
}
