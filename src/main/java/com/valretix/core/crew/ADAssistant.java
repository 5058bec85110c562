/*
 * Fetches ad aggregation configuration by POSTing a JSON request to the config host and reports
 * the outcome through a ConfigCallback. sycAggregationConfig first checks connectivity, including
 * the Wi-Fi-only setting from the script's global config. It then assembles a body from the
 * provider id, ad type, block id, and the app, device, user and extra objects supplied by
 * ReportClient, and signs the request with a time-stamped AUTHORIZATION header. On HTTP 200 the
 * script parses the body into a Result, which is tagged with the block id on success. Every
 * failure is turned into a code and message for onLoadFailed.
 */
package com.valretix.core.crew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.utils.ContextUtil;
import com.valretix.commom.utils.EncryptUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.NetworkUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.bean.Result;
import com.valretix.network.http.builder.Headers;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.network.http.core.connection.Connection;
import com.valretix.network.http.core.io.JsonContent;
import com.valretix.report.ReportClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADAssistant {
    private static final String TAG = "ValretixAds_ADAssistant";
    /**
     * Sent both as the providerId body field and as the input to the signed authorization header.
     */
    private static final String PROVIDER_ID = "1";
    private int brandInt = 0; //手机品牌唯一标识
    private String brand;//手机品牌
    private String model;//手机型号
    private String userAgent = "";

    /**
     * Failures reach onLoadFailed as 3001 when offline, 3003 when the request fails, 3004 on a
     * non-200 status, or the parser's own code when the Result is not OK. The offline branch calls
     * callback without a null check, so callers must pass one.
     */
    public void sycAggregationConfig(final int api, final int adType,
                              final String appInfo,
                              final String ourBlockId,
                              String extra,
                              final IScript script,
                              final ConfigCallback callback) {
        // Runs on the caller's thread before any request is built; the script supplies the global
        // config used for the Wi-Fi-only rule.
        if (!(isInternetEnvironmentValid(script))) {
            //Network unavailable, notify callback about load fail event.
            callback.onLoadFailed(3001, "Network disconnect");
            return;
        }
        String url = getRequestUrl(api);
        Map<String, Object> objectMap = new HashMap();
        objectMap.put("providerId", PROVIDER_ID);
        objectMap.put("adType", adType);
        // A missing block id produces an empty imp array rather than an entry with no id.
        objectMap.put("imp", getImpJsonObj(ourBlockId));
        objectMap.put("app", getAppJsonObj(appInfo));
        objectMap.put("device", getDeviceJsonObj());
        objectMap.put("user", getUserJsonObj());
        objectMap.put("extra", getExtraJsonObj(extra));
        objectMap.put("isTest", 0);
        String entity = genEntity(objectMap);

        LogUtil.i(TAG,"[API=" + api + "][type=" + adType + "] get config url-->" + url);
        LogUtil.i(TAG,"[API=" + api + "][type=" + adType + "] get config entity-->" + entity);

        // The outcome of the send is delivered to the anonymous Callback below rather than
        // returned.
        new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(new JsonContent(entity))
                .build()
                .send(new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        int code = response.getCode();
                        LogUtil.d(TAG,"onResponse code is " + response.getCode());
                        if (code == 200) {
                            String jsonStr = response.getBody();
                            // parseConfig must return a non-null Result, since isOK is called on
                            // it directly.
                            Result result = script.parseConfig(jsonStr);
                            if (result.isOK()) {
                                if (callback != null) {
                                    // Stamps the requested block id on the result before handing
                                    // it to the caller.
                                    result.setBlockID(ourBlockId);
                                    callback.onGetConfig(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onLoadFailed(result.getCode(), result.getMsg());
                                }
                            }

                        } else {
                            // Non-200 statuses are also reported to the checker plugin with code
                            // 3004 and the ad type, before the callback runs.
                            CheckPlugin.get().reportConfigError("异常", 3004, adType);
                            LogUtil.e(TAG,"[type=" + adType + "] response code not 200, code-->" + code);
                            if (callback != null) {
                                callback.onLoadFailed(3004, "HTTP response error.");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onLoadFailed(3003, "HTTP request error.");
                        }
                    }
                });

    }

    /**
     * Copies each map entry into a JSON object with stringified keys. The try wraps the whole
     * loop, so a JSONException stops copying and the entries added so far are still returned.
     */
    private String genEntity(Map<String, Object> params) {
        JSONObject objectBody = new JSONObject();
        try {
            for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                objectBody.put(entry.getKey() + "", entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG,"json data error for post");
            e.printStackTrace();
        }

        return objectBody.toString();
    }

    private String getRequestUrl(int api) {
        // api 2 selects the adx/v2/intergration path, and every other value selects adx/v2/dsp.
        String url = api == 2 ? (ValretixAdsConfig.CONFIG_HOST + "adx/v2/intergration")
                : (ValretixAdsConfig.CONFIG_HOST + "adx/v2/dsp");
        return url;
    }

    private Headers.Builder buildHeader(){
        // The timestamp is in seconds. With provider 1 and timestamp 1000, the signed string is
        // 1,1000, followed by the SHA-1 of 11000, and that whole string is Base64-encoded.
        long timeStamp = System.currentTimeMillis() / 1000;
        String data = PROVIDER_ID + "," + timeStamp + "," + EncryptUtil.encryptSHA1ToString(PROVIDER_ID + timeStamp);
        // Android's Base64.DEFAULT appends a line break to the encoded value, and the header
        // carries it as is.
        String auth = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        Headers.Builder headers =new Headers.Builder();
        headers.addHeader("AUTHORIZATION",auth);
        return headers;
    }

    private JSONArray getImpJsonObj(String blockID) {
        JSONArray impArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(blockID)) {
                JSONObject imp = new JSONObject();
                imp.put("blockId", blockID);
                impArray.put(imp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return impArray;
    }

    /**
     * appInfo is not used; the app object always comes from ReportClient.
     */
    private JSONObject getAppJsonObj(String appInfo) {
        return ReportClient.sConstance.getAppJsonObj();
    }

    private JSONObject getUserJsonObj() {
        return ReportClient.sConstance.getUserJsonObj();
    }

    private JSONObject getExtraJsonObj(String extra) {
        return ReportClient.sConstance.getExtraJsonObj(extra);
    }

    private JSONObject getDeviceJsonObj() {
        return getDeviceJSONObj(ClientProperties.sApplicationContext);
    }

    /**
     * The context argument is ignored; device info comes from ReportClient.
     */
    private JSONObject getDeviceJSONObj(Context context) {
        return  ReportClient.sConstance.getPhoneInfoObj();
    }

    /**
     * 检查网络环境是否正常有效
     */
    private boolean isNetworkNormal() {
        // A missing application context counts as no network, so no request is attempted before
        // the context is set.
        if (ClientProperties.sApplicationContext == null) {
            LogUtil.e(TAG,"ClientProperties.sApplicationContext is null!!");
            return false;
        }
        if (!ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext)) {
            LogUtil.w(TAG,"Network connection failed");
            return false;
        }
        return true;
    }

    /**
     * 在线参数：是否检查环境（只检查联网）
     *
     * @return true=检查通过，false=检查失败
     */
    public boolean isInternetEnvironmentValid(IScript script) {
        if (!isNetworkNormal()) {
            return false;
        }
        AggregationConfigParser.GlobalConfig globalInfo = script.getGlobalInfo();
        // Without a global config the Wi-Fi restriction is not applied, and any connected network
        // passes.
        if (globalInfo == null) {
            return true;
        }

        // 在线参数，是否仅仅WI-FI网络下访问
        if (globalInfo.supportNetworkType == 0
                && (NetworkUtil.getNetworkType(ClientProperties.sApplicationContext) != NetworkUtil.NetworkType.NETWORK_WIFI)) {
            return false;
        }
        return true;
    }

    /**
     * Receives either an OK Result tagged with its block id or a failure code with a message.
     */
    public interface ConfigCallback {
        void onGetConfig(Result result);

        void onLoadFailed(int code, String msg);
    }
}
