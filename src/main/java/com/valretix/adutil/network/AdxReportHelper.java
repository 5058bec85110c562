/*
 * Builds one SSP-type-1 report for an ADX event on a block and sends it through ReportHelper. The
 * ad type comes from ADXConfigManager, and the bid, DSP and basic ad fields come from the given ad
 * when there is one.
 */
package com.valretix.adutil.network;

import com.valretix.adx.config.ADXConfigManager;
import com.valretix.commom.parse.AdData;
import com.valretix.report.info.ReportInfoBuilder;

/**
 * Reports an ADX ad event ("02" config, "03"/"04" resource start/ready, "05" show, "06" click,
 * "07" close, "16" skip) with the ad's DSP fields, like ADXReporter does for an AdxPlan.
 */
public final class AdxReportHelper {

    private AdxReportHelper() {
    }

    public static void report(AdData.AdInfo adInfo, String blockId, String eventType) {
        ReportInfoBuilder builder = new ReportInfoBuilder().setSspType(1)
                .setEventType(eventType)
                .setBlockId(blockId);
        // A type of 0 or below is left off, so the builder keeps its own value.
        int adType = ADXConfigManager.getInstance().getAdType(blockId);
        if (adType > 0) {
            builder.setAdType(adType);
        }
        // A null adInfo, as onAdClose can pass, still sends the event with only the SSP type,
        // event, block and, when known, ad type set.
        if (adInfo != null) {
            builder.setBidId(adInfo.getpBidId())
                    .setDspId(adInfo.getpDspId())
                    .setOutBidId(adInfo.getpOutBidId())
                    .setUserTime(adInfo.getpUsedTime());
            AdData.BasicInfo basic = adInfo.getBasicInfo();
            if (basic != null) {
                builder.setAdId(basic.getAdId())
                        .setPrice(basic.getPrice())
                        .setCurrency(basic.getCurrency())
                        .setOriginalityId(basic.getOriginalityId())
                        .setChargeType(basic.getChargeType());
            }
        }
        ReportHelper.getInstance().postReport(builder);
    }
}
