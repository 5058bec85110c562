/*
 * Holds a log line's text and its time, both as strings, with plain getters and setters.
 */
package com.valretix.checker.bean;

/**
 * One log line shown in the checker.
 */
public class LogBean {
    private String message;
    private String time;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
