/*
 * Measures how far the local clock is from a server's clock and stores that offset in the shared
 * ReportConstant. It sends one asynchronous request to the configured host and reads the HTTP Date
 * header of the response. A failed request leaves the stored offset unchanged.
 */
package com.valretix.report;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.report.data.ReportConstant;

import java.util.Date;
import java.util.List;

public class AcquireProxy {

    /**
     * Get the network time of the server
     * @param dataInputObject
     */
    public static void getServerTime(final ReportConstant dataInputObject) {
        Request request = new Request.Builder()
                .url(ValretixAdsConfig.CONFIG_HOST)
                .build();
        // The result arrives later on the callback, so draftTime may still hold its old value when
        // the caller continues.
        request.send(new Callback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Analysis data time
                    List<String> datas = response.getHeaders().get("Date");
                    // A missing Date header makes get return null or an empty list, and the
                    // exception is caught below; the deprecated Date(String) constructor parses
                    // the header text.
                    Date date = new Date(datas.get(0));
                    long time = date.getTime();
                    long now = System.currentTimeMillis();
                    // Offset is server minus local: server 1,000,000 ms and local 999,000 ms
                    // stores 1,000, so positive means the server is ahead. The header carries
                    // whole seconds only.
                    dataInputObject.setDraftTime(time - now);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
