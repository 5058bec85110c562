/*
 * Starts ApkDownloadService with the download info as an intent extra when the network condition
 * is met, and otherwise does nothing and gives no feedback.
 */
package com.valretix.room.valretix.utils;

import android.content.Context;
import android.content.Intent;

import com.valretix.adutil.download.ApkDownloadService;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.room.valretix.download.ApkDownloadInfo;

public class ApkDownloadHelper {

    /**
     * Starts nothing unless mobile network use is allowed or the reported network type is 1 (Wi-Fi).
     */
    public static void downloadApk(Context context, ApkDownloadInfo apkDownloadInfo, boolean isAllowedMobileNetwork){


        if (isAllowedMobileNetwork || 1 == ContextUtil.getNetworkTypeInt(context)) {
            Intent svcIntent = new Intent(context, ApkDownloadService.class);
            // Intent extras accept only parcelable or serializable values, so ApkDownloadInfo must
            // be one of them.
            svcIntent.putExtra("extra_ad_data", apkDownloadInfo);
            context.startService(svcIntent);
        }

    }
}
