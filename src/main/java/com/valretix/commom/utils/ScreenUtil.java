/*
 * Screen size in pixels and dp plus orientation checks, built on SystemUtil and ContextUtil.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        // Index 0 of the resolution is the width and index 1 the height.
        return SystemUtil.getResolution(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return SystemUtil.getResolution(context)[1];
    }

    public static float getScreenWidthDP(Context context) {
        // Pixels divided by density: 1080 px at density 2.75 gives about 392.7 dp.
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenHeightDP(Context context) {
        return getScreenHeight(context) / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isLandscape(Context context) {
        return SystemUtil.getScreenDirection(context) == 1;
    }

    public static boolean isPortrait(Context context) {
        // Reads orientation from ContextUtil rather than SystemUtil, so this and isLandscape come
        // from different sources.
        return ContextUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }
}
