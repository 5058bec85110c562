/*
 * Fills report builders from the Director found for an ad type. fillUserInfo walks director,
 * script and server info, and copies bid id, user type and config id only when every link is
 * non-null. It sets the ad type in all cases. fillCachePlatform asks the theater for the cache
 * platform of an order and stores it as JSON text in the event value.
 */
package com.valretix.core.report;

import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.Director;
import com.valretix.core.crew.IDirect;
import com.valretix.core.crew.IScript;
import com.valretix.core.crew.ITheater;
import com.valretix.report.info.ReportInfoBuilder;

import org.json.JSONObject;

public class TheaterReportDataFiller implements IReportFiller {
    @Override
    public void fillUserInfo(ReportInfoBuilder builder, int adType) {
        IDirect iDirector = Director.get(adType);
        if (iDirector != null) {
            IScript iScript = iDirector.getScript();
            if (iScript != null) {
                AggregationConfigParser.ServerInfo info = iScript.getServerInfo();
                if (info != null) {
                    builder.setBidId(info.bidId);
                    builder.setUserType(info.userType);
                    builder.setConfigId(info.configId);
                }
            }
        }
        builder.setAdType(adType);
    }

    @Override
    public void fillCachePlatform(ReportInfoBuilder builder, int adType, String orderId) {

        IDirect iDirector = Director.get(adType);
        if (iDirector != null) {
            ITheater iTheater = iDirector.getTheater();
            if (iTheater != null) {
                // Nothing is written when the director or its theater is missing, so the event
                // value keeps whatever the builder already held.
                JSONObject object = new JSONObject(iTheater.getCachePlatformName(orderId));
                builder.setEventValue(object.toString());
            }
        }
    }

}
