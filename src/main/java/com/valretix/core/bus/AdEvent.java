/*
 * Holds one bus event: the platform that raised it, its what code, and an optional code, message
 * and params object. Events are built with obtain or copyFrom and then filled through setters that
 * return the same object, so calls chain, as in AdEvent.obtain(p, 4).setCode(0).setMsg("x").
 */
package com.valretix.core.bus;

import com.valretix.platform.base.BasicPlatform;

/**
 * An event raised by a platform; what is one of the ReportPlatform codes.
 */
public class AdEvent {
    private BasicPlatform mPlatform;
    private int mWhat;
    /**
     * Stays -1 and the message stays empty when no setter overwrites them.
     */
    private int mCode = -1;
    private String mMsg = "";
    private Object mParams;

    private AdEvent(BasicPlatform platform, int what) {
        mPlatform = platform;
        mWhat = what;
    }

    public static AdEvent obtain(BasicPlatform platform, int what) {
        return new AdEvent(platform, what);
    }

    /**
     * Builds a new event with the same field values; the params reference is shared with the
     * source, not cloned.
     */
    public static AdEvent copyFrom(AdEvent src) {
        return new AdEvent(src.mPlatform, src.mWhat).setCode(src.mCode).setMsg(src.mMsg).setParams(src.mParams);
    }

    public AdEvent setPlatform(BasicPlatform platform) {
        mPlatform = platform;
        return this;
    }

    public AdEvent setCode(int code) {
        mCode = code;
        return this;
    }

    public AdEvent setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    public AdEvent setParams(Object params) {
        mParams = params;
        return this;
    }

    public BasicPlatform getPlatform() {
        return mPlatform;
    }

    public int getWhat() {
        return mWhat;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Object getParams() {
        return mParams;
    }

    /**
     * An event with what 4 and no code or message set gives "what=4, code=-1, msg=".
     */
    public String getBindMessage() {
        return "what=" + mWhat + ", code=" + mCode + ", msg=" + mMsg;
    }
}
