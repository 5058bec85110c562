/*
 * Opens an ad click's target. A deep link is used first when the target app is installed.
 * Otherwise the plan's jump type picks the route: types 0 and 7 download the APK, 1 opens the app
 * market, 2 opens the system browser, and 3 only signals the internal browser. Each route records
 * an event through ADXReporter and notifies the optional JumpCallback. Downloads start
 * APKDownloadService, passing both the APK info and a report builder made from the plan.
 */
package com.valretix.room.valretix.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ToastUtil;
import com.valretix.room.valretix.adx.base.AdxPlan;
import com.valretix.room.valretix.download.APKDownloadService;
import com.valretix.room.valretix.download.ApkDownloadInfo;

public class ClickJumper {
    private final static String TAG = "ValretixAds_ClickJumper";

    /**
     * Each method marks one route taken. onJumpDialogOpen fires just before the download dialog
     * appears, and onJUmpDialogClose fires when either of its buttons is pressed.
     */
    public interface JumpCallback {


        void onJumpDeepLink() ;

        void onJumpSystemWebBrowser() ;

        void onJumpInternalWebBrowser() ;

        void onJumpToGooglePlay() ;

        void onInvokeDownloadApk() ;

        void onJumpDialogOpen();

        void onJUmpDialogClose();
    }


    public static void jump(Context context, AdxPlan plan, ApkDownloadInfo apkDownloadInfo, JumpCallback callback) {
        // A null info returns with no callback. Because plan.getJumpType() is called later without
        // a check, plan must not be null.
        if (apkDownloadInfo == null) {
            LogUtil.d(TAG, "jump: apk info is empty");
            return;
        }
        LogUtil.d(TAG, "jump: jumpType=" + plan.getJumpType());
        // The deep link is used only when the deep link and package name are both non-empty and
        // that package is installed. The callback still fires if starting the activity threw,
        // because the exception is only logged.
        if (!TextUtils.isEmpty(apkDownloadInfo.deepLink) && !TextUtils.isEmpty(apkDownloadInfo.packageName) &&ContextUtil.isApplicationInstalled(context,apkDownloadInfo.packageName)) {
            LogUtil.d(TAG, "deepLink uri=" + apkDownloadInfo.deepLink);
            try {
                Uri intentUri = Uri.parse(apkDownloadInfo.deepLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(intentUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.d(TAG, "deepLink failed by " + e.getMessage());
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onJumpDeepLink();
            }
            return;
        }
        // An empty url means nothing happens for any jump type. This includes type 1, even though
        // it uses only the package name.
        if (!TextUtils.isEmpty(apkDownloadInfo.url)){
            // jump types 0 and 7 download the apk
            if (plan.getJumpType() == 0 || 7 == plan.getJumpType()) {
                // Network type 1 downloads at once and type 0 (or alertOnDownload) asks first. Any
                // other value only shows a toast.
                if (1 == ContextUtil.getNetworkTypeInt(context) && !ClientProperties.alertOnDownload) {
                    // This is the same event code that the dialog's confirm button reports, so a
                    // download is recorded the same way on both paths.
                    ADXReporter.report(plan,"","41");
                    ClickJumper.invokeDownloadApk(context, plan,apkDownloadInfo);

                    if (callback != null) {
                        callback.onInvokeDownloadApk();
                    }
                } else {
                    // The network type is read a second time here. For example, with network type
                    // 1 and alertOnDownload set, the first test fails and this one passes, so the
                    // dialog is shown.
                    if (0 == ContextUtil.getNetworkTypeInt(context) || ClientProperties.alertOnDownload) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle("警告")
                                .setMessage("当前网络环境为移动网络，下载需要消耗流量，是否继续下载？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The confirm button notifies that the dialog closed
                                        // before it reports the event and starts the download.
                                        if (callback!=null){
                                            callback.onJUmpDialogClose();
                                        }

                                        dialog.dismiss();
                                        ADXReporter.report(plan,"","41");
                                        invokeDownloadApk(context, plan,apkDownloadInfo);
                                        if (callback != null) {
                                            callback.onInvokeDownloadApk();
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (callback!=null){
                                            callback.onJUmpDialogClose();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        // Together with setCancelable(false), this stops the back key and outside
                        // touches from closing the dialog, so only one of its two buttons can end
                        // it.
                        dialog.setCanceledOnTouchOutside(false);
                        if (callback != null) {
                            callback.onJumpDialogOpen();
                        }
                        dialog.show();
                        return;
                    } else {
                        ToastUtil.makeShortToast(context, "network error");
                        return;
                    }
                }

            } else if (1 == plan.getJumpType() ) {
                // The event is reported and the callback notified before the market is opened, so
                // both happen even if opening it fails.
                ADXReporter.report(plan,"","12");
                if (callback != null) {
                    callback.onJumpToGooglePlay();
                }
                try {
                    // If no app handles the market: scheme, ActivityNotFoundException leads to the
                    // Play Store web page. An exception from that second attempt is not caught.
                    String urlMarket = "market://details?id=" + apkDownloadInfo.packageName;
                    LogUtil.d(TAG, "jump to application market： " + urlMarket);
                    Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));
                    context.startActivity(intentMarket);
                }catch (ActivityNotFoundException anfe){
                    String urlWebview = "https://play.google.com/store/apps/details?id=" + apkDownloadInfo.packageName;
                    LogUtil.d(TAG, "jump to system webview market : " + urlWebview);
                    Intent intentWebview = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWebview));
                    context.startActivity(intentWebview);
                }

            }else if (2 == plan.getJumpType()  ) {
                Log.d(TAG, "jump to system browser. ");
                ADXReporter.report(plan,"","10");
                if (callback != null) {
                    callback.onJumpSystemWebBrowser();
                }
                try {
                    // Any failure to open the browser is only printed; the report and callback
                    // have already happened.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkDownloadInfo.url));
                    context.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (3 == plan.getJumpType() ) {
                // Nothing is opened here. This route only reports the event and tells the
                // callback, which is left to show the page.
                ADXReporter.report(plan,"","11");
                Log.d(TAG, "jump to internal browser. ");
                if (callback != null) {
                    callback.onJumpInternalWebBrowser();
                }
            }
        }




    }

    /**
     * The report builder travels with the intent next to the APK info, so the download service
     * receives the plan's report fields. Both extras must be parcelable or serializable.
     */
    private static void invokeDownloadApk(Context context, AdxPlan plan,ApkDownloadInfo apkDownloadInfo) {
        Intent svcIntent = new Intent(context, APKDownloadService.class);
        svcIntent.putExtra("apk", apkDownloadInfo);
        svcIntent.putExtra("report", ADXReporter.build(plan));
        context.startService(svcIntent);
    }


}
