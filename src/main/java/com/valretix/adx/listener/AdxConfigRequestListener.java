/*
 * Outcome of an ADXConfigManager request: the block id on success, or an error code and message.
 */
package com.valretix.adx.listener;

public interface AdxConfigRequestListener {
    void onFinished(String key);

    void onError(int code, String msg);
}
