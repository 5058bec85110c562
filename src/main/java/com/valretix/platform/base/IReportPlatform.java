/*
 * Maps event types to report names, masks and auto-report support.
 */
package com.valretix.platform.base;

public interface IReportPlatform {

    String getReportEvent(int eventType);

    int getEventMask(int eventType);

    boolean supportAutoReport(int eventType);

    int getReportBitMask();
}
