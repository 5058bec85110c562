package com.valretix.room.valretix.adx.base;

/**
 * Readiness of a downloaded plan: state 1 = ready, 2 = invalid (message says why).
 */
public class PlanState {
    public int state;
    public String message;
}
