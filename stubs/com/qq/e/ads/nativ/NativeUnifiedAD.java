// Stand-in for the GDT SDK: loads native ad data whose title is made from the slot id.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context ctx, String posId, NativeADUnifiedListener l) {
        this.posId = posId;
        this.listener = l;
    }

    /**
     * Builds data locally with no request, unlike the GDT SDK's network load.
     */
    public void loadData(int count) {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(posId)) {
                listener.onNoAD(Placeholder.EMPTY_ID);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new Data("GDT ad " + posId));
            }
            listener.onADLoaded(ads);
        });
    }

    private static class Data implements NativeUnifiedADData {
        private final String title;
        private NativeADEventListener eventListener;

        Data(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return title;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getImgUrl() {
            return "";
        }

        @Override
        public List<String> getImgList() {
            return Collections.emptyList();
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }

        /**
         * Ignores the container and params here; the GDT SDK binds the ad into them, this only
         * wires clicks and posts an exposure.
         */
        @Override
        public void bindAdToView(Context ctx, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(view -> eventListener.onADClicked());
                }
            }
            Placeholder.post(() -> eventListener.onADExposed());
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
        }
    }
}
