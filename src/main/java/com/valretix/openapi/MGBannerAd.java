/*
 * Banner contract: after load(), show places the ad into a container and release frees it; the
 * callback reports load, show, click and close.
 */
package com.valretix.openapi;

import android.view.ViewGroup;

import com.valretix.openapi.base.MGNormalAd;

public interface MGBannerAd extends MGNormalAd {
    void show(ViewGroup container);

    void release();

    interface BannerAdCallback {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShowFailed(int code, String msg);

        void onClick();

        void onShow();

        void onCLose();
    }
}
