/*
 * Fetches the DSP plan configuration for one media block over HTTP and passes the outcome to the
 * owning AdxMedia. loadAdxConfig sends a "01" report and then the request; a 200 response with a
 * non-empty body goes to parseConfig. parseConfig checks the JSON, may switch on a global dev
 * mode, decodes it into AdData, and drops plans that lack basic info or whose direct-install
 * package is already on the device. Each failure is reported to mMedia.onLoadConfigFailed with its
 * own code. A non-null AdData leads to a "02" report and onLoadConfigSucceed. Subclasses supply
 * the ad type that is used in the request, the logs and the reports.
 */
package com.valretix.room.valretix.adx.base;

import android.text.TextUtils;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.core.report.BaseReportBean;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取dsp计划配置
 */
public abstract class AdxConfig {
    private String TAG = "";
    private AdxMedia mMedia;


    private WorkCountDownTimer mCountDownTimer;
    private WorkCountDownTimer.OnFinishListener onFinishListener;

    public AdxConfig(AdxMedia media) {
        // The tag uses the runtime subclass name, so each concrete config logs under its own name.
        this.TAG = "ValretixAds_" + getClass().getSimpleName();
        this.mMedia = media;
    }

    /**
     * 请求dsp计划配置，结果回调给对应的Media
     *
     * @param mediaBlockId adx中的广告位id
     */
    public void loadAdxConfig(final String requestId, final String mediaBlockId) {
        // The "01" report goes out before the request and carries no plan. The "02" report after a
        // successful parse carries the first remaining plan.
        report("01", mediaBlockId, null);
        HttpHelper.getInstance()
                .getDSPRequest(1, getAdType(),
                        requestId, mediaBlockId, "")
                .send(new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        // Any non-200 status fails with 3004 and puts the status in the message;
                        // the body is not read.
                        if (response.getCode() != 200) {
                            LogUtil.e(TAG, "response code not 200, code-->" + response.getCode());
                            mMedia.onLoadConfigFailed(3004,
                                    "HTTP response error. --- " + response.getCode());
                            return;
                        }

                        String config = response.getBody();
                        // A null or empty body fails with 500101 before any JSON parsing.
                        if (TextUtils.isEmpty(config)) {
                            LogUtil.d(TAG, "[type=" + getAdType() + "] " +
                                    "this is aggregate config: null ");
                            mMedia.onLoadConfigFailed(500101,
                                    "Response body if empty");
                            return;
                        }
                        LogUtil.d(TAG, "[type=" + getAdType() + "] " +
                                "this is aggregate config: ->>>  " + config);

                        AdData data = parseConfig(config, mediaBlockId);
                        // Every path where parseConfig returns null has already called
                        // onLoadConfigFailed, so nothing more happens here in that case.
                        if (data != null) {
                            // get(0) always finds an element, because parseConfig returns non-null
                            // only when at least one plan survives the filtering.
                            report("02", mediaBlockId,
                                    data.getAdInfos().get(0));
                            mMedia.onLoadConfigSucceed(data);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.d(TAG, "get aggregate config failed:\n" +
                                LogUtil.getStackTrace(e));
                        // A transport failure uses 5006, the same code as a non-zero "ret". The
                        // message is the exception's own message.
                        mMedia.onLoadConfigFailed(5006, e.getMessage());
                    }
                });
    }

    protected AdData parseConfig(String config, String mediaBlockId) {
        try {
            JSONObject response = new JSONObject(config);
            // optInt returns 0 when "ret" is missing, so a body without "ret" takes the success
            // branch.
            int ret = response.optInt("ret");
            if (ret == 0) {
                JSONObject jsonData = response.optJSONObject("data");
                if (jsonData == null) {
                    LogUtil.e(TAG, "response key \"data\" is empty");
                    mMedia.onLoadConfigFailed(5005,
                            "failed to parse config");
                    return null;
                }

                // "devMode" is read from the top level of the response, not from "data". Only the
                // exact string "YES" turns it on.
                String devMode = response.optString("devMode");
                boolean hasDspDevMode = false;
                if ("YES".equals(devMode)) {
                    hasDspDevMode = true;
                }
                if (hasDspDevMode) {
                    // This only ever sets the global flag to true and notifies listeners with 0;
                    // nothing here sets it back to false.
                    ValretixAdsConfig.DEV_MODE_2 = true;
                    ValretixAdsConfig.notifyConfigChange((short) 0);
                }

                AdData adData = new AdData();
                adData.decode(jsonData);
                // The block id does not come from the response, so the caller's id is stamped onto
                // the decoded data.
                adData.setBlockId(mediaBlockId);

                if (adData.getAdInfos() == null) {
                    mMedia.onLoadConfigFailed(5011,
                            "get dsp config, but it's content is empty.");
                    return null;
                }

                // A null plan list and an empty one both fail with 5011.
                if (adData.getAdInfos().size() == 0) {
                    mMedia.onLoadConfigFailed(5011,
                            "get dsp config, but it's content is empty.");
                    return null;
                }


                // 剔除缺少基础信息或对应应用已安装的计划
                List<AdData.AdInfo> unCheckPlans = new ArrayList<AdData.AdInfo>();
                // Plans to drop are collected first and removed after the loop; removing from
                // getAdInfos() while iterating over it would throw
                // ConcurrentModificationException.
                for (AdData.AdInfo plan : adData.getAdInfos()) {
                    if (plan.getBasicInfo() == null) {
                        // 缺少基础信息的就不加入匹配的计划池
                        unCheckPlans.add(plan);
                        LogUtil.w(TAG, "exclude plan that lack of information, " +
                                "dsp id=" + plan.getpDspId() + " bid is=" + plan.getpBidId());
                        continue;
                    }
                    // Only plans with install direct type 1 and a non-empty package name are
                    // checked against installed apps; all other plans are kept.
                    if (plan.getBasicInfo().getInstallDirectType() != 1) {
                        continue;
                    }
                    if (TextUtils.isEmpty(plan.getBasicInfo().getPackageName())) {
                        continue;
                    }
                    // This check needs ClientProperties.sApplicationContext to be set before the
                    // config loads.
                    if (ContextUtil.isApplicationInstalled(ClientProperties.sApplicationContext, plan.getBasicInfo().getPackageName())) {
                        unCheckPlans.add(plan);
                        LogUtil.w(TAG, "exclude plan it has been installed. " +
                                "dsp id=" + plan.getpDspId() + " bid=" + plan.getpBidId() +
                                " package name is=" + plan.getBasicInfo().getPackageName());
                    }
                }
                for (AdData.AdInfo plan2Eliminate : unCheckPlans) {
                    // remove(Object) matches by equals and takes out the first equal entry; each
                    // collected plan came from this same list.
                    adData.getAdInfos().remove(plan2Eliminate);
                }
                // For example, 3 plans where one lacks basic info and two are installed all get
                // dropped, which gives failure 501201.
                if (adData.getAdInfos().size() == 0) {
                    mMedia.onLoadConfigFailed(501201,
                            "parse dsp plan, all of they are eliminate.");
                    return null;
                }
                return adData;
            } else {
                LogUtil.e(TAG, "response key \"ret\" Not equal 0");
                // Besides failing the load, a non-zero "ret" is passed to CheckPlugin together
                // with the ad type.
                CheckPlugin.get().reportConfigError("异常", ret, getAdType());
                mMedia.onLoadConfigFailed(5006,
                        "service code is " + ret);
                return null;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "response not valid aggregate config json：\n" +
                    LogUtil.getStackTrace(e));
            // Malformed JSON fails with 500501. Only JSONException is caught here.
            mMedia.onLoadConfigFailed(500501,
                    "config format of json is invalid.");
            return null;
        }
    }

    /**
     * 上报
     */
    protected void report(String type, String mediaBlockId, AdData.AdInfo adInfo) {
        // The bean carries the report type and this config's ad type, plus the block id, ssType 1
        // and the plan, which is null for "01".
        BaseReportBean reportBean = new BaseReportBean(type, getAdType());
        reportBean.setOurBlockId(mediaBlockId)
                .setSsType(1)
                .setExtraInfo(adInfo);
        ReportStation.getInstance().report(reportBean);

    }

    /**
     * The value is used in the DSP request, in log tags, in reports and in config error reports.
     */
    protected abstract int getAdType();
}
