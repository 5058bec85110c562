// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * Renders a grey block for the native item.
 */
public class XNativeView extends RelativeLayout {

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        setOnClickListener(v -> listener.onNativeViewClick(this));
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
    }

    public void setVideoMute(boolean mute) {
    }

    public void setShowProgress(boolean show) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressHeightInDp(int height) {
    }

    /**
     * The item is dropped and render only paints grey, while Baidu's view renders the item's
     * creative.
     */
    public void setNativeItem(NativeResponse item) {
    }

    public void render() {
        setBackgroundColor(Color.GRAY);
    }

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }
}
