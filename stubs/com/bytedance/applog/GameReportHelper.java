// Stand-in for the AppLog analytics SDK: game events, logged by AppLog.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.event("register", method, success);
    }

    public static void onEventAccessAccount(String type, boolean success) {
        AppLog.event("access_account", type, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.event("purchase", type, name, id, num, channel, currency, success, amount);
    }
}
