// Stand-in for the AppLog analytics SDK: ad events, logged by AppLog.
package com.bytedance.applog;

import java.util.HashMap;

public class WhalerGameHelper {

    public static void adButtonClick(String adType, String position, String adId, HashMap<String, Object> extra) {
        AppLog.event("ad_button_click", adType, position, adId, extra);
    }

    public static void adShow(String adType, String position, String adId, HashMap<String, Object> extra) {
        AppLog.event("ad_show", adType, position, adId, extra);
    }

    public static void adShowEnd(String adType, String position, String adId, String result,
                                 HashMap<String, Object> extra) {
        AppLog.event("ad_show_end", adType, position, adId, result, extra);
    }
}
