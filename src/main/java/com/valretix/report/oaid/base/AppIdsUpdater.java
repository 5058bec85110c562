package com.valretix.report.oaid.base;

/**
 * Callback that receives the IDs gathered by a helper or DevicesSafeHelper.
 */
public interface AppIdsUpdater {
    void onCatch(APPIDS appids);
}
