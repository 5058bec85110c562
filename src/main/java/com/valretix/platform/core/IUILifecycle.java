/*
 * Combines pause, resume and destroy callbacks into one lifecycle contract.
 */
package com.valretix.platform.core;

public interface IUILifecycle extends IUIDisplay, IUIDestroy {
}
