// Stand-in for the Baidu ad SDK (com.baidu.mobad.feeds).
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final NativeADEventListener mListener;

    public BaiduNative(Context context, String posId, NativeADEventListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    /**
     * Request parameters are ignored: the stub answers on the main looper with one placeholder ad,
     * or fails for an empty slot id, where Baidu's SDK fetches ads from its servers.
     */
    public void makeRequest(RequestParameters parameters) {
        mMain.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            } else {
                mListener.onNativeLoad(Collections.singletonList(new PlaceholderResponse()));
            }
        });
    }

    /** Ad data titled after the slot id; exposed once its impression is recorded. */
    private class PlaceholderResponse implements NativeResponse {
        @Override
        public String getTitle() {
            return "Baidu ad " + mPosId;
        }

        @Override
        public String getDesc() {
            return "Placeholder ad for slot " + mPosId;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getImageUrl() {
            return "";
        }

        @Override
        public void handleClick(View view) {
            mListener.onAdClick(this);
        }

        @Override
        public void recordImpression(View view) {
            mMain.post(() -> mListener.onADExposed(this));
        }
    }

    public interface NativeADEventListener {
        void onADExposed(NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onAdClick(NativeResponse response);

        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode code);
    }
}
