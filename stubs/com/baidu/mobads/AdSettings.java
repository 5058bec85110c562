// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean support) {
    }
}
