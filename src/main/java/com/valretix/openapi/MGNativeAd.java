/*
 * Fixed-style native contract: a load delivers a list of NativeData, release frees resources, and
 * a separate interact callback reports show, click and show failure.
 */
package com.valretix.openapi;

import com.valretix.ads.api.NativeData;
import com.valretix.openapi.base.MGNormalAd;

import java.util.List;

public interface MGNativeAd extends MGNormalAd {
    void release();

    interface NativeAdLoadCallback {
        void onLoaded(List<NativeData> ads);

        void onLoadFailed(int code, String msg);
    }

    interface NativeAdInteractCallback {
        void onShow();

        void onClick();

        void onShowFailed(int code, String msg);
    }
}
