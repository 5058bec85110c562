/*
 * Holds a success flag, an integer code, a message and a block id, so a chain such as new
 * Result().setCode(c).setMsg(m) builds one in a single expression.
 */
package com.valretix.core.crew.bean;

/**
 * The outcome of a config, load or show step; every setter changes this object and returns it.
 */
public class Result {
    private boolean ok;
    private int code;
    /**
     * With the no-arg constructor, msg and blockID start empty rather than null; the
     * three-argument constructor stores msg exactly as given, null included, and leaves blockID
     * empty.
     */
    private String msg = "";
    private String blockID = "";

    public Result() {
    }

    public Result(boolean ok, int code, String msg) {
        this.ok = ok;
        this.code = code;
        this.msg = msg;
    }

    public boolean isOK() {
        return ok;
    }

    public Result setOK(boolean ok) {
        this.ok = ok;
        return this;
    }

    public int getCode() {
        return code;
    }

    public Result setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getBlockID() {
        return blockID;
    }

    public Result setBlockID(String blockID) {
        this.blockID = blockID;
        return this;
    }
}
