// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdClick();
}
