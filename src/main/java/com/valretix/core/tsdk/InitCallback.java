package com.valretix.core.tsdk;

/**
 * Result of a third-party SDK initialisation.
 */
public interface InitCallback {
    void onSuccess();

    void onError(int code, String msg);
}
