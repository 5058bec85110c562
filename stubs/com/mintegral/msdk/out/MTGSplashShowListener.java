// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {
    void onShowFailed(String msg);

    void onShowSuccessed();

    void onAdClicked();

    void onDismiss(int type);

    void onAdTick(long millisUntilFinished);
}
