// Stand-in for the GDT SDK: an express ad view, a solid-colour view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context ctx, NativeExpressAD.NativeExpressADListener l) {
        super(ctx);
        this.listener = l;
        setBackgroundColor(Color.rgb(0x30, 0x7F, 0xE0));
        setOnClickListener(v -> listener.onADClicked(this));
        Placeholder.addClose(this, () -> listener.onADClosed(this));
    }

    /**
     * Always reports success without rendering, unlike the GDT SDK, which can call onRenderFail.
     */
    public void render() {
        Placeholder.post(() -> listener.onRenderSuccess(this));
    }

    public AdData getBoundData() {
        return () -> 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Placeholder.post(() -> listener.onADExposure(this));
    }

    public void destroy() {
    }
}
