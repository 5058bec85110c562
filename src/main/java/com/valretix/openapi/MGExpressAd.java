/*
 * Express feed contract: a successful load hands back a list of ExpressNativeAdData, and a
 * separate interact callback covers show, click, close and show-failure events.
 */
package com.valretix.openapi;

import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.openapi.base.MGNormalAd;

import java.util.List;

public interface MGExpressAd extends MGNormalAd {
    void release();

    interface ExpressAdLoadCallback {
        void onLoaded(List<ExpressNativeAdData> ads);

        void onLoadFailed(int code, String msg);
    }

    interface ExpressAdInteractCallback {
        void onShow();

        void onClick();

        void onClose();

        void onShowFailed(int code, String msg);
    }
}
