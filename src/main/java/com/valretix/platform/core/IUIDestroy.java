/*
 * Declares one onDestroy callback for objects following a UI lifecycle.
 */
package com.valretix.platform.core;

public interface IUIDestroy {

    void onDestroy();
}
