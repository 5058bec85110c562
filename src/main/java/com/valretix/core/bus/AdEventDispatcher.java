package com.valretix.core.bus;

/**
 * Receives the bus events of the platforms of one ad type.
 */
public interface AdEventDispatcher {
    void dispatchEvent(AdEvent event);
}
