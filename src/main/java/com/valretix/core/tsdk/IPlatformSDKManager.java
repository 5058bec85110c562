package com.valretix.core.tsdk;

import android.content.Context;

/**
 * Starts one third-party SDK and gives access to its controller.
 */
public interface IPlatformSDKManager<T> {
    void init(Context context, String appKey, String appSecret, InitCallback callback);

    T getSDKController();
}
