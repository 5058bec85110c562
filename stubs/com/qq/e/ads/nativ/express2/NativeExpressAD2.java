// Stand-in for the GDT SDK: loads express ads (v2) whose view is a solid-colour view.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;

    public NativeExpressAD2(Context ctx, String posId, AdLoadListener l) {
        this.context = ctx;
        this.posId = posId;
        this.listener = l;
    }

    /**
     * Ignored here; the GDT SDK sizes the ads by it.
     */
    public void setAdSize(int widthDp, int heightDp) {
    }

    /**
     * Ignored here; the GDT SDK applies it to video ads.
     */
    public void setVideoOption2(VideoOption2 option) {
    }

    public void loadAd(int count) {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onNoAD(Placeholder.EMPTY_ID);
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new Data(context));
            }
            listener.onLoadSuccess(ads);
        });
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    private static class Data implements NativeExpressADData2 {
        private final FrameLayout view;
        private AdEventListener eventListener;

        Data(Context ctx) {
            view = new FrameLayout(ctx);
            view.setBackgroundColor(Color.rgb(0x30, 0x7F, 0xE0));
            view.setOnClickListener(v -> eventListener.onClick());
            Placeholder.addClose(view, () -> eventListener.onAdClosed());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Placeholder.post(() -> eventListener.onExposed());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public void setAdEventListener(AdEventListener listener) {
            this.eventListener = listener;
        }

        /**
         * Drops the listener here, so no video callback fires, unlike the GDT SDK.
         */
        @Override
        public void setMediaListener(MediaEventListener listener) {
        }

        /**
         * Always succeeds without rendering, unlike the GDT SDK, which may call onRenderFail.
         */
        @Override
        public void render() {
            Placeholder.post(() -> eventListener.onRenderSuccess());
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
        }
    }
}
