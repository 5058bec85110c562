/*
 * Declares pause and resume callbacks for objects following UI visibility.
 */
package com.valretix.platform.core;

public interface IUIDisplay {

    void onPause();

    void onResume();
}
