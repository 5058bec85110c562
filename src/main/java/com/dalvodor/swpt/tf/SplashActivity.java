/*
 * Shows a splash ad before the game starts. On API 23 and above it first requests whichever of
 * five permissions are not yet granted, then loads the splash ad into the layout's container. It
 * opens MainActivity when the ad closes or fails. The permission result leads to the ad whatever
 * the user chose, so a denial never blocks launch. The activity is its own ad callback, and only
 * onClose and onFailed move on; the other callbacks only log.
 */
package com.dalvodor.swpt.tf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGSplashAd;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements MGSplashAd.SplashCallback {

    /**
     * Passed to requestPermissions. The result handler does not compare it.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private MGSplashAd mSplashAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        // Below API 23, permissions are granted at install, so the request step is skipped and the
        // ad loads straight away.
        if (Build.VERSION.SDK_INT > 22) {
            checkAndRequestPermissions();
        } else {
            onRequestPermissionsComplate();
        }
    }

    /**
     * 检查是否存在用户没有授予过的权限，如果有则调用系统api动态申请
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }



        // With every permission already granted, no dialog is shown and the ad loads at once.
        if (mNeedRequestPMSList.size() == 0) { // 说明没有需要动态申请的权限，直接进行下一步操作
            onRequestPermissionsComplate();
        } else {
            // requestPermissions needs an array, so the list is copied into one of the same size.
            int size = mNeedRequestPMSList.size();
            String[] array = new String[size];
            mNeedRequestPMSList.toArray(array);
            ActivityCompat.requestPermissions(this, array, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 权限授予回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on to the splash ad whether or not anything was granted, because this activity
        // makes only one permission request.
        onRequestPermissionsComplate();
    }

    private void onRequestPermissionsComplate() {

        fetchSplashAd();
    }

    /**
     * finish follows the start, so pressing back in MainActivity does not return to the splash
     * screen.
     */
    private void next() {
        MainActivity.start(this);
        finish();
    }

    private void fetchSplashAd() {
        // The splash ad is drawn into this view from activity_splash.
        final ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        mSplashAd = MGAds.creator().splashObtain(this, "YOUR_SPLASH_BLOCK_ID", container, null, this);
        mSplashAd.loadAndShow();
    }


    @Override
    public void onReady() {
        Log.d("Unity", "onReady: ");
    }

    @Override
    public void onShow() {
        Log.d("Unity", "onShow: ");
    }

    @Override
    public void onClick() {
        Log.d("Unity", "onClick: ");
    }

    @Override
    public void onClose() {
        Log.d("Unity", "onClose: ");
        // Closing the ad is the normal way to enter the game.
        next();
    }

    @Override
    public void onFailed(int code, String message) {
        Log.d("Unity", "onFailed: " + "errorCode=" + code + " message=" + message);
        // If the activity is already finishing, for example after onClose called next, the guard
        // keeps MainActivity from being started a second time.
        if (!isFinishing()) {
            next();
        }
    }

    @Override
    public void onSkip() {
        // A skip only logs here. This class leaves the splash screen only from onClose or
        // onFailed.
        Log.d("Unity", "onSkip: ");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("Unity", "onTick: " + millisUntilFinished);
    }

    private Context getContext() {
        return this;
    }
}
