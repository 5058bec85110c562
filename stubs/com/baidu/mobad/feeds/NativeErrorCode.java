// Stand-in for the Baidu ad SDK (com.baidu.mobad.feeds).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
