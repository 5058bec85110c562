// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

public enum AdSize {
    Banner
}
