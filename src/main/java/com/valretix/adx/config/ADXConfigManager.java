/*
 * Requests a DSP config for an ad type over HTTP, checks and filters it, and stores it by ad type
 * and by block id. Every public load method goes through request, which sets up a Reply, an
 * optional timeout on the main handler, and the HTTP call. The HTTP callback checks the status and
 * body, then hands off to parse. parse checks the server code, decodes AdData, removes unusable
 * plans and only then stores the result, so a failed request leaves the last stored config in
 * place. The Reply delivers only the first of the answer and the timeout, on the main thread.
 */
package com.valretix.adx.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adx.listener.AdxConfigRequestListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.core.report.BaseReportBean;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches DSP configs (AdData) from the ad server and keeps the last one per ad type and per block
 * id. The listener is called once, on the main thread. Error codes follow AdxConfig: 3003 request
 * failed, 3004 non-200, 500101 empty body, 5006 ret != 0, 5005 no data, 5011 no plans, 501201 all
 * plans filtered out, 500501 invalid JSON, 1100 timeout.
 */
public class ADXConfigManager {
    private static final String TAG = "ValretixAds_ADXConfigManager";
    private static final ADXConfigManager sInstance = new ADXConfigManager();

    /**
     * Last config per ad type. Any later request of that type replaces it, whatever its block.
     */
    private final Map<Integer, AdData> mTypeConfigs = new ConcurrentHashMap<>();
    /**
     * Last config per block id. Only requests made with a block id fill it.
     */
    private final Map<String, AdData> mBlockConfigs = new ConcurrentHashMap<>();
    /**
     * Read by getAdType, which JumpHelper uses to tag the click plan.
     */
    private final Map<String, Integer> mBlockTypes = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ADXConfigManager getInstance() {
        return sInstance;
    }

    public void loadAdxConfig(int adType, String appKey, AdxConfigRequestListener listener) {
        // Sends no block id, an empty extra and no timeout.
        request(adType, 0, appKey, null, "", 0, listener);
    }

    public void loadAdxConfig(int adType, String appKey, String blockId, AdxConfigRequestListener listener) {
        request(adType, 0, appKey, blockId, "", 0, listener);
    }

    public void loadAdxConfig(int adType, String appKey, String blockId, long timeoutMs, AdxConfigRequestListener listener) {
        request(adType, 0, appKey, blockId, "", timeoutMs, listener);
    }

    public void loadAdxConfig(int adType, int adSubType, String appKey, String blockId, long timeoutMs, AdxConfigRequestListener listener) {
        request(adType, adSubType, appKey, blockId, "", timeoutMs, listener);
    }

    public void syncAdxConfig(int adType, String appKey, String blockId, String extra, AdxConfigRequestListener listener) {
        // A null extra is sent as an empty string.
        request(adType, 0, appKey, blockId, extra == null ? "" : extra, 0, listener);
    }

    public AdData getConfigData(int adType) {
        return mTypeConfigs.get(adType);
    }

    public AdData getConfigDataByBlockId(String blockId) {
        // A null block id returns null instead of reaching ConcurrentHashMap.get, which throws on
        // a null key. put is guarded the same way in parse.
        return blockId == null ? null : mBlockConfigs.get(blockId);
    }

    /**
     * The ad type of the last config fetched for the block, or -1.
     */
    public int getAdType(String blockId) {
        Integer type = blockId == null ? null : mBlockTypes.get(blockId);
        return type == null ? -1 : type;
    }

    private void request(final int adType, int adSubType, String appKey, final String blockId, String extra,
                         long timeoutMs, AdxConfigRequestListener listener) {
        // One Reply per request, shared by the timeout and the HTTP callback, so only the first
        // outcome reaches the listener.
        final Reply reply = new Reply(listener);
        // A timeout of 0 or less sets no timer. A timer that fires late finds the reply done and
        // does nothing.
        if (timeoutMs > 0) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reply.error(1100, "load dsp config timeout.");
                }
            }, timeoutMs);
        }
        // The request is reported before it is sent.
        ReportStation.getInstance().report(new BaseReportBean("01", adType).setOurBlockId(blockId).setSsType(1));
        HttpHelper.getInstance().getDSPRequest(1, adType, adSubType, appKey, blockId, extra).send(new Callback() {
            @Override
            public void onResponse(Response response) {
                // Any status other than 200 is an error, whatever the body holds.
                if (response.getCode() != 200) {
                    reply.error(3004, "HTTP response error. --- " + response.getCode());
                    return;
                }
                String body = response.getBody();
                if (TextUtils.isEmpty(body)) {
                    reply.error(500101, "Response body is empty");
                    return;
                }
                LogUtil.d(TAG, "[type=" + adType + "] dsp config: " + body);
                parse(adType, blockId, body, reply);
            }

            @Override
            public void onFailure(Exception e) {
                reply.error(3003, "HTTP request error. " + e.getMessage());
            }
        });
    }

    private void parse(int adType, String blockId, String body, Reply reply) {
        try {
            JSONObject response = new JSONObject(body);
            // A missing ret reads as 0 and counts as success.
            int ret = response.optInt("ret");
            if (ret != 0) {
                CheckPlugin.get().reportConfigError("异常", ret, adType);
                reply.error(5006, "service code is " + ret);
                return;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                reply.error(5005, "failed to parse config");
                return;
            }
            // Only the exact string YES turns dev mode on. Any other value leaves the flag as it
            // was.
            if ("YES".equals(response.optString("devMode"))) {
                ValretixAdsConfig.DEV_MODE_2 = true;
                ValretixAdsConfig.notifyConfigChange((short) 0);
            }
            AdData adData = new AdData();
            adData.decode(data);
            // The block id is null for requests made by ad type only.
            adData.setBlockId(blockId);
            if (adData.getAdInfos() == null || adData.getAdInfos().isEmpty()) {
                reply.error(5011, "get dsp config, but it's content is empty.");
                return;
            }
            // Drops plans without basic info, and install-type 1 plans whose app is installed.
            for (Iterator<AdData.AdInfo> it = adData.getAdInfos().iterator(); it.hasNext(); ) {
                AdData.BasicInfo basic = it.next().getBasicInfo();
                // For example, a plan with install type 1 whose package is installed is removed,
                // while the same plan with an empty package name stays.
                if (basic == null || (basic.getInstallDirectType() == 1 && !TextUtils.isEmpty(basic.getPackageName())
                        && ContextUtil.isApplicationInstalled(ClientProperties.sApplicationContext, basic.getPackageName()))) {
                    it.remove();
                }
            }
            // Checked again because filtering can remove every plan.
            if (adData.getAdInfos().isEmpty()) {
                reply.error(501201, "parse dsp plan, all of they are eliminate.");
                return;
            }
            // Stored only after all checks pass, so each stored config has at least one plan with
            // basic info.
            mTypeConfigs.put(adType, adData);
            if (blockId != null) {
                mBlockConfigs.put(blockId, adData);
                mBlockTypes.put(blockId, adType);
            }
            // The listener gets the block id, or null for a request made without one.
            reply.finish(blockId);
        } catch (JSONException e) {
            // Malformed JSON at any step ends with 500501.
            reply.error(500501, "config format of json is invalid.");
        }
    }

    /**
     * Delivers the first outcome (answer or timeout) on the main thread and drops the rest.
     */
    private class Reply {
        private final AdxConfigRequestListener mListener;
        /**
         * Read and written only inside runnables on the main looper, so the check and the set need
         * no lock.
         */
        private boolean isDone;

        Reply(AdxConfigRequestListener listener) {
            mListener = listener;
        }

        void finish(final String key) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null listener gets nothing. The first outcome delivered sets isDone, and
                    // later ones are dropped.
                    if (!isDone && mListener != null) {
                        isDone = true;
                        mListener.onFinished(key);
                    }
                }
            });
        }

        void error(final int code, final String msg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An error is logged only when it is delivered, so a late timeout leaves no
                    // log.
                    if (!isDone && mListener != null) {
                        LogUtil.w(TAG, "dsp config failed: " + code + " " + msg);
                        isDone = true;
                        mListener.onError(code, msg);
                    }
                }
            });
        }
    }
}
