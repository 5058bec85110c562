package com.valretix.adx.comm.pi;

/**
 * Banner view delegate: BannerView forwards its loading, settings and window events here.
 */
public interface BVI {
    void fetchAd();

    void setRefreshInterval(int seconds);

    void setShowCloseButton(boolean show);

    void destroy();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onStartTemporaryDetach();

    void onFinishTemporaryDetach();

    void onWindowFocusChanged(boolean hasWindowFocus);
}
