// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final Map<String, Object> mProperties;
    private NativeListener.NativeAdListener mListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        mProperties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        mListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    /**
     * Requests nothing. It builds count placeholder campaigns from the unit id, where count is
     * ad_num (at least 1) if that is an Integer and 1 otherwise.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unitId = (String) mProperties.get("unit_id");
            if (TextUtils.isEmpty(unitId)) {
                mListener.onAdLoadError("empty unit id");
                return;
            }
            Object num = mProperties.get("ad_num");
            int count = num instanceof Integer ? Math.max(1, (Integer) num) : 1;
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                campaigns.add(new Campaign(unitId, i));
            }
            mListener.onAdLoaded(campaigns, 0);
        });
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> mListener.onAdClick(campaign));
        }
        new Handler(Looper.getMainLooper()).post(() -> mListener.onLoggingImpression(1));
    }

    public void unregisterView(View view, Campaign campaign) {
    }
}
