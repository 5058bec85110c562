/*
 * Shared base for the public ad objects. It holds the caller's activity weakly, plus the media
 * block id and a typed callback. Subclasses supply getAdType(), which the constructor calls once
 * and caches in adType. Subclasses call the reportMedia* helpers at matching moments. The report
 * is routed to a ReportHelper method chosen by that cached type.
 */
package com.valretix.openapi.base;

import android.app.Activity;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.report.info.ReportInfoBuilder;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 所有广告类型的接口都需要继承此类
 */
public abstract class BaseAd<Callback> implements MGNormalAd {
    /**
     * Empty when a subclass passes a null activity, as the feed implementation does.
     */
    protected WeakReference<Activity> mActivity;
    /**
     * The constructor overwrites this default, so it holds whatever block id was passed, null
     * included.
     */
    protected String mMediaBlockId = "";
    protected int adType;
    protected boolean alreadyCallLoad;
    protected Callback mCallback;

    protected BaseAd(Activity activity, String blockId, Callback callback) {
        mActivity = new WeakReference<>(activity);
        this.mMediaBlockId = blockId;
        this.mCallback = callback;
        // Calls the subclass override before the subclass's own fields are initialised, so
        // getAdType() must return a constant.
        adType = getAdType();
    }

    @Override
    public String getBlockId() {
        return mMediaBlockId;
    }

    protected abstract int getAdType();

    /**
     * 上报媒体请求事件
     */
    protected void reportMediaRequest() {
        report("62");
    }

    /**
     * 上报媒体缓存事件
     */
    protected void reportMediaCache() {
        report("63");
    }

    /**
     * 上报媒体展示事件
     */
    protected void reportMediaShow() {
        report("64");
    }

    /**
     * Builds a ReportInfoBuilder from the block id and the event code, then dispatches on the
     * cached adType. For example, adType 4 with "62" goes to reportSplash. Types not listed, such
     * as 3, match no case, so nothing is reported.
     */
    private void report(String eventType) {
        ReportInfoBuilder builder = new ReportInfoBuilder()
                .setBlockId(mMediaBlockId)
                .setEventType(eventType);

        switch (adType) {
            case 1:// 激励视频广告
                ReportHelper.getInstance().reportVideo(builder);
                break;
            case 2:// 插屏广告
                ReportHelper.getInstance().reportInterstitial(builder);
                break;
            case 4:// 开屏广告
                ReportHelper.getInstance().reportSplash(builder);
                break;
            case 7:// Banner广告
                ReportHelper.getInstance().reportBanner(builder);
                break;
            case 8://信息流广告
                ReportHelper.getInstance().reportFeedAd(builder);
                break;
            case 10://固定样式信息流
                ReportHelper.getInstance().reportFixedNative(builder);
                break;
            case 11://Express 信息流
                ReportHelper.getInstance().reportExpressNative(builder);
                break;

        }
    }
}
