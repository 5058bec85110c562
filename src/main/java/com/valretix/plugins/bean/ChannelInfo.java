package com.valretix.plugins.bean;

/**
 * One registered adapter: the platform key and the adapter's class name.
 */
public class ChannelInfo {
    private final String key;
    private final String qualifiedClassName;

    public ChannelInfo(String key, String qualifiedClassName) {
        this.key = key;
        this.qualifiedClassName = qualifiedClassName;
    }

    public String getKey() {
        return key;
    }

    public String getQualifiedClassName() {
        return qualifiedClassName;
    }
}
