// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
        }

        // Initializes nothing and calls onInitSuccess before returning, whatever the app id and
        // key.
        @Override
        public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
            listener.onInitSuccess();
        }

        @Override
        public void preload(Map<String, Object> properties) {
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
