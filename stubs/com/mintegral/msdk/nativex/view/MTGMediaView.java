// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

/**
 * Shows a grey block for the campaign's media.
 */
public class MTGMediaView extends RelativeLayout {

    public MTGMediaView(Context context) {
        super(context);
    }

    public void setAllowLoopPlay(boolean allow) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    /**
     * Only paints the view grey; the setters and listener are ignored, and nothing plays.
     */
    public void setNativeAd(Campaign campaign) {
        setBackgroundColor(Color.GRAY);
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
    }

    public void destory() {
    }
}
