/*
 * Adapts the older native ad flow to the director. A single shared deploy serves many blocks: it
 * records every block id that asks for ad data and destroys them all together on release. Data
 * requests, exposure, clicks and close are forwarded to the Communication given to
 * setCommunication. Without one, getNativeAdBean returns null and the other calls only log an
 * error. Load failures from the director reach the NativeAdListener passed to the constructor.
 */
package com.valretix.core.crew.ad.nativeAD;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.valretix.ValretixNativeAd;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;

import java.util.HashSet;
import java.util.Map;

public class OldNativeDeploy extends Deploy<Activity> {

    /**
     * Filled by getNativeAdBean. Being a set, a block id that asks repeatedly is recorded once,
     * and release hands the whole set to the director.
     */
    private HashSet<String> blockIDs = new HashSet<>();

    private ValretixNativeAd.NativeAdListener mListener;

    public OldNativeDeploy(int loadType, Activity activity, ValretixNativeAd.NativeAdListener loader) {
        super(loadType, activity);
        mListener = loader;
        // Registered as the shared deploy rather than under one block id, because this instance
        // answers for every block that uses it.
        mDirect.setShareDeploy(OldNativeDeploy.this);
    }

    @Override
    public void onReceiveEvent(int what, Result result) {
        // Codes 100 and 105 both report a load failure carrying the result's block id, code and
        // message; any other code is ignored.
        switch (what) {
            case 100:
                if (getListener() != null) {
                    getListener().onAdLoadFailed(result.getBlockID(), result.getCode(), result.getMsg());
                }
                break;
            case 105:
                if (getListener() != null) {
                    getListener().onAdLoadFailed(result.getBlockID(), result.getCode(), result.getMsg());
                }
                break;
        }
    }

    /**
     * 开发者主动销毁
     */
    @Override
    public void release(){
        mDirect.destroyDeploy(OldNativeDeploy.this,blockIDs);
    }

    // 最近一次曝光的View
    private View mView;

    /**
     * Returns the view from the latest onAdExposure, which is kept even when that exposure could
     * not be forwarded.
     */
    public View getView() {
        return mView;
    }

    // 广告回调通知接口
    private Communication mCommunication;

    /**
     * Implemented by the consumer of this deploy; each public forwarding method below passes its
     * arguments to the matching method here unchanged.
     */
    public interface Communication {

        /**
         * @param blockId 调用这个方法的场景
         */
        NativeAdBeanPro getNativeAdBean(String blockId);

        /**
         * 本地广告曝光
         */
        void onAdExposure(View v, NativeAdBeanPro natveDataBean);

        /**
         * 本地广告点击
         */
        void onAdClick(View v, NativeAdBeanPro natveDataBean);

        void onAdClick(View v, Map<String, Float> parma, NativeAdBeanPro natveDataBean);

        /**
         * 广告关闭
         */
        void onAdClose(View v, NativeAdBeanPro nativeDataBean);
    }

    public void setCommunication(Communication communication) {
        mCommunication = communication;
    }

    /**
     * 预加载模块和展现模块，都会用到。
     * @param blockId 调用这个方法的场景
     */
    public NativeAdBeanPro getNativeAdBean(String blockId) {
        // The id is recorded before the null check, so release also covers blocks that asked while
        // no Communication was set.
        blockIDs.add(blockId);
        if (null != mCommunication) {
            return mCommunication.getNativeAdBean(blockId);
        }
        return null;
    }

    /**
     * 本地广告曝光
     */
    public void onAdExposure(View view, NativeAdBeanPro nativeDataBean) {
        // Stored ahead of the check so getView reflects this exposure whether or not it reaches a
        // Communication.
        mView = view;
        if (null != mCommunication) {
            LogUtil.d(TAG, String.format("Show method is called, native ad block id is %s.", nativeDataBean.ourBlockId));
            mCommunication.onAdExposure(view, nativeDataBean);
        } else {
            Log.e("tag_valretix", "Show method called failed, native ad block id is" + nativeDataBean.ourBlockId);
        }
    }

    /**
     * 本地广告点击
     */
    public void onAdClick(View view, NativeAdBeanPro nativeDataBean) {
        if (null != mCommunication) {
            LogUtil.d(TAG, String.format("Click method is called, native ad block id is %s.", nativeDataBean.ourBlockId));
            mCommunication.onAdClick(view, nativeDataBean);
        } else {
            Log.e("tag_valretix", "Click method called failed, native ad block id is" + nativeDataBean.ourBlockId);
        }
    }

    /**
     * Click variant that also carries a map of float values, forwarded as-is to the matching
     * Communication overload.
     */
    public void onAdClick(View view, Map<String, Float> parma, NativeAdBeanPro nativeDataBean) {

        if (null != mCommunication) {
            LogUtil.d(TAG, String.format("Click method is called, native ad block id is %s.", nativeDataBean.ourBlockId));
            mCommunication.onAdClick(view, parma, nativeDataBean);
        } else {
            Log.e("tag_valretix", "Click method called failed, native ad block id is" + nativeDataBean.ourBlockId);
        }
    }

    public void onAdClose(View view, NativeAdBeanPro nativeDataBean) {
        if (null != mCommunication) {
            LogUtil.d(TAG, String.format("Close method is called, native ad block id is %s.", nativeDataBean.ourBlockId));
            mCommunication.onAdClose(view, nativeDataBean);
        } else {
            Log.e("tag_valretix", "Close method called failed, native ad block id is" + nativeDataBean.ourBlockId);
        }
    }

    public ValretixNativeAd.NativeAdListener getListener() {
        return mListener;
    }

}
