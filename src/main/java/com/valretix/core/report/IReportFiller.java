/*
 * Contract for writing user fields and cache-platform data for an ad type into a
 * ReportInfoBuilder.
 */
package com.valretix.core.report;

import com.valretix.report.info.ReportInfoBuilder;

public interface IReportFiller {
    void fillUserInfo(ReportInfoBuilder builder, int adType);

    void fillCachePlatform(ReportInfoBuilder builder, int adType, String orderId);
}
