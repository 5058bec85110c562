/*
 * Stores a day number and a count in preferences for each key and resets the count when the day
 * changes. addImpression and getShowLimit call updateDay first, so a count left from an earlier
 * day is zeroed before it is used. isOutOfShowLimit reads the stored count without that check.
 */
package com.valretix.core.helper;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.commom.utils.PrefUtil;

import java.util.Calendar;

/**
 * Daily impression counters, persisted per key.
 */
public final class ShowLimitHelper {
    private static final String KEY_DAY = "show_limit_day_";
    private static final String KEY_COUNT = "show_limit_count_";

    private ShowLimitHelper() {
    }

    /**
     * Equal inputs give equal keys.
     */
    public static String getKey(boolean isPriority, String... parts) {
        // The prefix comes first, then each part after a '_': getKey(true, "limit", "a", "7")
        // gives "prior_limit_a_7".
        StringBuilder builder = new StringBuilder(isPriority ? "prior" : "normal");
        for (String part : parts) {
            builder.append('_').append(part);
        }
        return builder.toString();
    }

    public static String getThirdPartShowLimitMark(String thirdPartyBlockId, String thirdPartyName, boolean isPriorConfig) {
        return getKey(isPriorConfig, "limit", thirdPartyName, thirdPartyBlockId);
    }

    /**
     * Resets the key's counter when it was stored on another day.
     */
    public static synchronized void updateDay(String key) {
        int today = today();
        // The default 0 never equals a real day, so the first call for a new key stores today and
        // a zero count.
        if (PrefUtil.getInt(KEY_DAY + key, 0) != today) {
            PrefUtil.putInt(KEY_DAY + key, today);
            PrefUtil.putInt(KEY_COUNT + key, 0);
        }
    }

    public static boolean isOutOfShowLimit(String key, int limit) {
        // A limit of 0 or less means no limit; with a limit of 3, three stored impressions already
        // count as out.
        return limit > 0 && getImpression(key) >= limit;
    }

    public static synchronized void addImpression(String key) {
        updateDay(key);
        PrefUtil.putInt(KEY_COUNT + key, getImpression(key) + 1);
    }

    /**
     * Never null: a block without a record has zero impressions.
     */
    public static ShowLimit getShowLimit(String blockId) {
        updateDay(blockId);
        return new ShowLimit(getImpression(blockId));
    }

    private static int getImpression(String key) {
        return PrefUtil.getInt(KEY_COUNT + key, 0);
    }

    private static int today() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the result reads as yyyymmdd, a distinct
        // number for each calendar day.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
