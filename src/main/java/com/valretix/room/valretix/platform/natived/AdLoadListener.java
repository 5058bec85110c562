/*
 * Callback for a native-ad load, giving either the loaded ad list or an error code and message.
 */
package com.valretix.room.valretix.platform.natived;

import com.valretix.room.valretix.platform.natived.data.NativeAdData;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<NativeAdData> list);

    void onAdLoadFailed(int errorCode, String errorMsg);
}
