package com.valretix.adutil.collect;

import com.valretix.commom.utils.LogUtil;

import java.util.Iterator;

/**
 * Logs which block ids the aggregation config holds for an ad type.
 */
public final class ADTransportManager {
    private static final String TAG = "ValretixAds_ADTransportManager";

    private ADTransportManager() {
    }

    public static void collectADInfo(int adType, Iterator<String> blockIds) {
        StringBuilder ids = new StringBuilder();
        while (blockIds.hasNext()) {
            ids.append(blockIds.next()).append(' ');
        }
        LogUtil.i(TAG, "adType=" + adType + " blocks: " + ids);
    }
}
