/*
 * Bridges one caller's banner request to the scheduling core. The constructor registers the deploy
 * with mDirect under the slot's block id. show() stores the target container and asks mDirect to
 * display, and release() unregisters. Results come back through onReceiveEvent (numeric states),
 * onAdEvent, and the direct methods BannerTheater calls (onShow, onClick, onClose, loadFailed,
 * showFailOnDice). Each of these forwards to the caller's BannerAdCallback only when one was
 * supplied. The container is held weakly and read later by BannerTheater.onShow.
 */
package com.valretix.core.crew.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.openapi.MGBannerAd;
import com.valretix.platform.core.PlatformStatusListener;

import java.lang.ref.WeakReference;

/**
 * Description : 封装banner广告的调度实现
 */

public class BannerDeploy extends Deploy<Activity> {
    private static final String TAG = "ValretixAds_BannerDeploy";

    /**
     * Set by show() and read by BannerTheater.onShow. It is a weak reference, so it does not keep
     * the caller's layout alive. It is null until show() runs.
     */
    public WeakReference<ViewGroup> mInnerContainer;

    private MGBannerAd.BannerAdCallback mCallBack;

    private AdSlot mAdslot;

    /**
     * BannerDeploy 构造方法
     *
     * @param uniqueId 广告类型标识
     * @param context  调用方的上下文环境
     * @param adslot   广告位参数
     * @param cb       广告回调
     */
    public BannerDeploy(int uniqueId, Activity context, AdSlot adslot, MGBannerAd.BannerAdCallback cb) {
        super(uniqueId, context);
        this.mAdslot = adslot;
        // The media block id comes from the slot, so adslot must be non-null here. The same id is
        // the key used for registration, display and release.
        mMediaBlockId = mAdslot.getBlockId();
        this.mCallBack = cb;
        // Registration makes the deploy findable by mDirecter.getDeploy(blockId) in BannerTheater.
        // Without it, none of the theater's events would reach this callback.
        mDirect.setDeploy(mMediaBlockId, this);
    }

    /**
     * 事件的类型;
     */
    public void onAdEvent(AdEvent event) {
        // A null callback makes every event a no-op. The slot can still load and show without
        // anyone being notified.
        if (mCallBack == null) {
            return;
        }
        // Uses the same event codes as BannerTheater.dispatchEvent. Failure events pass their code
        // and message straight through, and unlisted codes are ignored.
        switch (event.getWhat()) {
            case 8://点击
                mCallBack.onClick();
                break;
            case 16://关闭
                mCallBack.onCLose();
                break;
            case 4098://加载失败
                mCallBack.onLoadFailed(event.getCode(), event.getMsg());
                break;
            case 4099://播放失败
                mCallBack.onShowFailed(event.getCode(), event.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 广告事件
     */
    @Override
    public void onReceiveEvent(int state, Result params) {
        // States 100 and 106 both end in onLoadFailed, 105 in onShowFailed, and 104 in onLoaded.
        // BannerTheater.notifyDeploy supplies the state from the platform's life code.
        switch (state) {
            case 104://加载完成;
                if (mCallBack != null) {
                    mCallBack.onLoaded();
                }
                break;
            case 100://加载错误;
                if (mCallBack != null) {
                    mCallBack.onLoadFailed(params.getCode(), params.getMsg());
                }
                break;
            case 105://展示错误;
                if (mCallBack != null) {
                    mCallBack.onShowFailed(params.getCode(), params.getMsg());
                }
                break;
            case 106://加载错误;
                if (mCallBack != null) {
                    mCallBack.onLoadFailed(params.getCode(), params.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Unregisters using the same block id as the constructor, after which the theater can no
        // longer find this deploy.
        mDirect.destroyDeploy(this, mMediaBlockId);
    }

    public AdSlot getAdslot() {
        return mAdslot;
    }

    public void responseEvent(PlatformStatusListener.StatusBean statusBean) {
        statusBean.getLifeCode();
    }

    public void loadFailed(int code, String msg) {
        if (mCallBack != null) {
            mCallBack.onLoadFailed(code, msg);
        }
    }

    /**
     * The block id is not used; only the code and message reach onShowFailed.
     */
    public void showFailOnDice(String blockId, int code, String msg) {
        if (mCallBack != null) {
            mCallBack.onShowFailed(code, msg);
        }
    }

    /**
     * 展示
     *
     * @param container 布局容器
     */
    public void show(ViewGroup container) {
        // The container must be stored before mDirect.show, because the theater's onShow reads it
        // to place the banner.
        this.mInnerContainer = new WeakReference<>(container);

        // Existing children are cleared first, so the banner is the container's only content.
        mInnerContainer.get().removeAllViews();
        mDirect.show(this, mMediaBlockId);
    }

    public void onClick() {
        if (mCallBack != null) {
            mCallBack.onClick();
        }
    }

    public void onShow() {
        if (mCallBack != null) {
            mCallBack.onShow();
        }
    }

    public void onClose() {
        if (mCallBack != null) {
            mCallBack.onCLose();
        }
    }
}
