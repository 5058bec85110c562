/*
 * Called when the in-app browser opened for an ad click is closed.
 */
package com.valretix.adx.utils;

public interface JumpListener {
    void onBrowserClose();
}
