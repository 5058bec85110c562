package com.valretix.core.bus;

/**
 * Receives every event passing the bus.
 */
public interface AdStation {
    void onArrival(AdEvent event);
}
