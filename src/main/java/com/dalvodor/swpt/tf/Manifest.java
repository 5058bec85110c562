/*
 * Exposes the app's custom broadcast permission string as a nested permission constant.
 */
package com.dalvodor.swpt.tf;

/**
 * 定义全局字段
 */
public final class Manifest {
    /**
     * 定义权限信息
     */
    public static final class permission {
        public static final java.lang.String KW_SDK_BROADCAST = "com.dalvodor.swpt.tf.permission.KW_SDK_BROADCAST";
    }
}
