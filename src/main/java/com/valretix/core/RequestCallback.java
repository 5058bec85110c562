/*
 * Callback reporting a request's completion, or its failure with a code and message.
 */
package com.valretix.core;

public interface RequestCallback {
    void onComplete();

    void onError(int code, String msg);
}
