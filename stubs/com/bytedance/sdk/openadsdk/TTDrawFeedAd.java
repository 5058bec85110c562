// Stand-in for the Toutiao (Pangle) SDK: a draw (full-screen video) feed ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTDrawFeedAd extends TTFeedAd {
    void setActivityForDownloadApp(Activity activity);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setDrawVideoListener(DrawVideoListener listener);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
