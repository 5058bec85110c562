/*
 * Copies an AdxPlan's ad, bid, DSP, price and charge fields into a ReportInfoBuilder, always with
 * SSP type 1. report adds an event type and block id and posts the result at once through
 * ReportHelper. build returns the builder without posting it, and without an event type or block
 * id, for a caller to finish.
 */
package com.valretix.room.valretix.utils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.report.info.ReportInfoBuilder;
import com.valretix.room.valretix.adx.base.AdxPlan;

public class ADXReporter {


    /**
     * Reads from plan without a null check, so plan must not be null here, unlike in build.
     */
    public static void report(AdxPlan plan,String blockId,String state){

        ReportInfoBuilder builder = new ReportInfoBuilder().setSspType(1)
                .setAdType(plan.getAdType())
                .setBidId(plan.getBidId())
                .setDspId(plan.getDspId())
                .setOutBidId(plan.getpOutBidId())
                .setAdId(plan.getAdid())
                .setEventType(state)
                .setBlockId(blockId)
                .setPrice(plan.getPrice())
                .setCurrency(plan.getCurrency())
                .setOriginalityId(plan.getOriginalityId())
                .setChargeType(plan.getChargeType());
        ReportHelper.getInstance().postReport(builder );

    }

    public static ReportInfoBuilder  build(AdxPlan plan){
        ReportInfoBuilder builder = new ReportInfoBuilder().setSspType(1);
        // A null plan yields a builder that carries only the SSP type.
        if (plan!=null){
            builder.setAdType(plan.getAdType())
                .setBidId(plan.getBidId())
                .setDspId(plan.getDspId())
                .setOutBidId(plan.getpOutBidId())
                .setAdId(plan.getAdid())
                .setPrice(plan.getPrice())
                .setCurrency(plan.getCurrency())
                .setOriginalityId(plan.getOriginalityId())
                .setChargeType(plan.getChargeType());

        }
        return builder;

    }
}
