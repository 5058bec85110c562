// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk;

import android.content.Context;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.util.Map;

public interface MIntegralSDK {

    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> config, Context context);

    void init(Map<String, String> config, Context context, SDKInitStatusListener listener);

    void preload(Map<String, Object> properties);
}
