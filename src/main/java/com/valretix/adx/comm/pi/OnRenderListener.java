/*
 * Reports whether rendering an ad view succeeded or failed.
 */
package com.valretix.adx.comm.pi;

public interface OnRenderListener {
    void onRenderSuccess();

    void onRenderFailed();
}
