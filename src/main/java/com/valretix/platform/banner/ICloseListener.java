/*
 * Called by BAVContainer when its close button is clicked.
 */
package com.valretix.platform.banner;

public interface ICloseListener {

    void onClosed();
}
