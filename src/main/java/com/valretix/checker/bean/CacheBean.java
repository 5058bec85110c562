/*
 * Holds the cache status, id, name and a message for one third-party ad. Each setter returns the
 * bean, so several can be chained in one expression.
 */
package com.valretix.checker.bean;

/**
 * Cache state of one third-party ad, shown in the checker.
 */
public class CacheBean {
    private String cacheStatus;
    private String thirdId;
    private String thirdName;
    private String msg;

    public CacheBean setCacheStatus(String cacheStatus) {
        this.cacheStatus = cacheStatus;
        return this;
    }

    public CacheBean setThirdId(String thirdId) {
        this.thirdId = thirdId;
        return this;
    }

    public CacheBean setThirdName(String thirdName) {
        this.thirdName = thirdName;
        return this;
    }

    public CacheBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
