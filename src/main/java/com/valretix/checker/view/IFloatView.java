package com.valretix.checker.view;

/**
 * Base of the checker's floating windows. Unless a window controls its own life, the
 * LifecycleManager shows it while an activity is resumed and hides it otherwise.
 */
public abstract class IFloatView {

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDismiss() {
    }

    public abstract boolean isShowing();

    public boolean isControlLifeBySelf() {
        return false;
    }
}
