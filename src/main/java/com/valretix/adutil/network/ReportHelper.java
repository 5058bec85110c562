/*
 * Sends report events to the stat server and hits DSP tracking urls, each as a request whose reply
 * is closed unread. postReport turns a ReportInfoBuilder into a JSON body. The typed report
 * methods only stamp a fixed ad type and then call postReport. reportChecker sends nothing over
 * the network; it shows the event through the checker module, which is present only in check mode.
 */
package com.valretix.adutil.network;

import android.text.TextUtils;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.ioc.module.ICheckerPlug;
import com.valretix.ioc.module.base.ModuleManager;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.network.http.core.connection.Connection;
import com.valretix.network.http.core.io.JsonContent;
import com.valretix.report.info.ReportInfoBuilder;
import com.valretix.report.info.ReportKVInputHelper;

import org.json.JSONObject;

/**
 * Sends report events to the stat server: a JSON POST (the ReportKVInputHelper fields) to
 * {STAT_HOST}adx/v2/report. The reply is not read.
 */
public class ReportHelper {
    private static final String TAG = "ValretixAds_ReportHelper";
    private static final String REPORT_API = "adx/v2/report";
    private static final ReportHelper sInstance = new ReportHelper();

    public static ReportHelper getInstance() {
        return sInstance;
    }

    public void postReport(ReportInfoBuilder builder) {
        JSONObject body = new JSONObject();
        // The builder's values are written into the body at this point, so later builder changes
        // don't reach this report.
        ReportKVInputHelper.putKVForReport(body, builder);
        LogUtil.d(TAG, "report: " + body);
        send(new Request.Builder()
                .url(ValretixAdsConfig.STAT_HOST + REPORT_API)
                .method(Connection.Method.POST)
                .content(new JsonContent(body.toString()))
                .build());
    }

    /**
     * Shows the event in the checker window when check mode is on.
     */
    public void reportChecker(ReportInfoBuilder builder) {
        ICheckerPlug plug = ModuleManager.getInstance().getModule(ICheckerPlug.class);
        if (plug != null) {
            // Nothing happens without the checker module; the message names the event type and the
            // DSP id.
            plug.postPlatformMessage(builder.getAdType(), builder.getBlockId(),
                    "上报事件 " + builder.getEventType() + "，平台: " + builder.getDspId() + "\n");
        }
    }

    /**
     * A plain GET on a DSP tracking url.
     */
    public void reportToDsp(String trackingUrl) {
        // Null or empty urls are skipped, so callers can pass list entries without checking them.
        if (!TextUtils.isEmpty(trackingUrl)) {
            send(new Request.Builder().url(trackingUrl).build());
        }
    }

    /**
     * Each typed method overwrites any ad type already set: video 1, interstitial 2, splash 4,
     * banner 7, feed 8, fixed native 10, express native 11.
     */
    public void reportVideo(ReportInfoBuilder builder) {
        postReport(builder.setAdType(1));
    }

    public void reportInterstitial(ReportInfoBuilder builder) {
        postReport(builder.setAdType(2));
    }

    public void reportSplash(ReportInfoBuilder builder) {
        postReport(builder.setAdType(4));
    }

    public void reportBanner(ReportInfoBuilder builder) {
        postReport(builder.setAdType(7));
    }

    public void reportFeedAd(ReportInfoBuilder builder) {
        postReport(builder.setAdType(8));
    }

    public void reportFixedNative(ReportInfoBuilder builder) {
        postReport(builder.setAdType(10));
    }

    public void reportExpressNative(ReportInfoBuilder builder) {
        postReport(builder.setAdType(11));
    }

    /**
     * Failures are only logged, with no retry; a reply is closed at once without being read.
     */
    private void send(Request request) {
        request.send(new Callback() {
            @Override
            public void onResponse(Response response) {
                response.close();
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.w(TAG, "report failed: " + e.getMessage());
            }
        });
    }
}
