/*
 * Mutable pairing of a native ad's data with the HTML template that shows it, plus its block id
 * and its time, score and action strings.
 */
package com.valretix.adutil.parser;

/**
 * A native ad with the local HTML template that shows it.
 */
public class NativeCustomBean {
    public String ourBlockId;
    public NativeAdBean nativeAdBean;
    public String html;
    public String time;
    public String score;
    public String action;

    /**
     * Stores each argument as given, nulls included, with no checks.
     */
    public NativeCustomBean(String ourBlockId, NativeAdBean nativeAdBean, String html, String time, String score, String action) {
        this.ourBlockId = ourBlockId;
        this.nativeAdBean = nativeAdBean;
        this.html = html;
        this.time = time;
        this.score = score;
        this.action = action;
    }
}
