package com.valretix.report;

import android.content.Context;

import com.valretix.report.data.ReportConstant;

/**
 * 统计数据收集
 */
public class ReportClient {

    /**
     * One object shared by every caller; init and refreshSession both fill this same instance.
     */
    public static final ReportConstant sConstance = new ReportConstant();

    private ReportClient() {
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static final class Single {
        private static ReportClient instance = new ReportClient();
    }

    public static ReportClient getInstance() {
        return Single.instance;
    }

    /**
     * Initialize information that does not need to be refreshed
     *
     * @param context Abbreviation for context object
     * @param appKey  app key
     */
    public void init(Context context, String appKey) {
        // The context must be set before the catch calls, because they all read it.
        sConstance.setAppKey(appKey);
        sConstance.setAppContext(context);
        sConstance.catchPhoneInfo();
        sConstance.catchAppInfo();
        sConstance.catchDeviceIds();
    }

    /**
     * Refresh the first landing time and create session ID
     */
    public void refreshSession() {
        // Asynchronous: draftTime is set only when the response arrives, after this method has
        // returned.
        AcquireProxy.getServerTime(sConstance);
        // Must run before updateSessionId, which hashes landingTime.
        sConstance.updateLandingTime();
        sConstance.updateSessionId();
    }


}
