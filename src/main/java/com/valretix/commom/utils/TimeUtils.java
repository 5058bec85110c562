package com.valretix.commom.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as seconds, e.g. 1234 gives "1.234s".
     */
    public static String covertSecond(long millis) {
        return String.format(Locale.US, "%.3fs", millis / 1000.0);
    }
}
