/*
 * Holds the status and message of one config error. Each setter returns the bean for chaining.
 */
package com.valretix.checker.bean;

/**
 * A config error shown in the checker.
 */
public class ConfigErrorBean {
    private String cacheStatus;
    private String msg;

    public ConfigErrorBean setCacheStatus(String cacheStatus) {
        this.cacheStatus = cacheStatus;
        return this;
    }

    public ConfigErrorBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
