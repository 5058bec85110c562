/*
 * Validates native ad request parameters and forwards the request to a delegate obtained from
 * MGADManager. The constructor checks the Activity, map and listener, then the app key, the block
 * id and the ad type (5, 10 or 11, with sub type 51, 52 or 53 for type 11). loadAd either calls
 * fetchAd on the delegate or, when setup failed, posts failure 4011 to the listener on the main
 * thread. Loaded data reaches the listener through the delegate, which is given the same listener.
 */
package com.valretix.room.valretix.platform.natived;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.adx.comm.pi.NAI;
import com.valretix.commom.utils.LogUtil;
import com.valretix.room.valretix.platform.MGADManager;

import java.util.Map;

public final class NativeAd {

    private boolean isInitialized;
    private NAI nai;
    /**
     * Stored before the key and type checks, so loadAd can still report those failures; it stays
     * null only when a constructor argument was null.
     */
    private AdLoadListener mLoadListener;

    /**
     * 构造方法
     * @param activity 当前的Activity
     * @param params 广告请求参数Map
     * @param listener 广告数据回调监听
     */
    public NativeAd(Activity activity, Map params, AdLoadListener listener){
        if (activity == null || params == null || listener == null) {
            LogUtil.e(String.format("NativeAd Constructor params error, activity=%s, params=%s, listener=%s", activity, params, listener));
            return;
        }

        mLoadListener = listener;

        String appKey = (String) params.get("param_app_key");
        String blockId = (String) params.get("param_block_id");
        // The cast unboxes directly, so a missing param_ad_type throws NullPointerException and a
        // non-Integer value throws ClassCastException instead of being logged.
        int adType = (int) params.get("param_ad_type");

        if ((adType != 5 && adType != 10 && adType != 11) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId)) {
            LogUtil.e(String.format("NativeAd Constructor params error, appKey=%s, adType=%s, blockId=%s", appKey, adType, blockId));
            return;
        }

        if(adType == 11){
            // Read only for type 11, and unboxed the same way, so type 11 without
            // param_ad_sub_type throws rather than logging.
            int adSunType=(int) params.get("param_ad_sub_type");
            if(adSunType!=51&&adSunType!=52&&adSunType!=53){
                LogUtil.e(String.format("NativeAd Constructor params error, adSubType=%s", adSunType));
                return;
            }
        }


        // 执行至此说明尝试初始化成功
        isInitialized = true;
        // A null delegate clears isInitialized again, so loadAd reports the failure to the
        // listener.
        nai = MGADManager.getInstance().getNativeAdDelegate(this, activity, params, listener);
        if (null == nai) {
            LogUtil.e("NativeAd plugins load error!");
            isInitialized = false;
        }
    }

    /**
     * 加载广告数据，请求成功后会回调给AdLoadListener
     */
    public void loadAd(){
        if (isInitialized) {
            if (null != nai) {
                nai.fetchAd();
            } else {
                LogUtil.e("NativeAd init error, see more logs");
            }
        } else {
            LogUtil.e("NativeAd init Params or Activity error, see more logs while new NativeAd.");
            // When the listener was null, the constructor returned early and nothing is reported.
            if (mLoadListener != null) {
                // Posted to the main looper, so onAdLoadFailed runs later on the main thread
                // rather than inside this call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadListener.onAdLoadFailed(4011, "params for request invalid");
                    }
                });
            }
        }
    }
}
