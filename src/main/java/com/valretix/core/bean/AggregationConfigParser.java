/*
 * Parses the config server's answer into public value objects: decode reads ret, msg and the
 * optional data object, and RealConfig.from builds the block lists, third-party app keys, priority
 * offsets, server info and global settings from it. Missing keys take defaults instead of failing;
 * only text that is not a JSON object throws. RealConfig keeps the data object's JSON text, so the
 * same config can be rebuilt later through toJson and fromJson.
 */
package com.valretix.core.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The aggregation config answered by the config server.
 */
public class AggregationConfigParser {
    /**
     * -1 when the answer has no ret.
     */
    public int ret;
    public String msg;
    /**
     * Null when the answer has no data object.
     */
    public RealConfig data;

    /**
     * Lists are never null. isPriorConfig is set from the list an item came from, and every prior
     * platform name gets a priority offset (0 when the server sends none).
     */
    public static AggregationConfigParser decode(String json) throws JSONException {
        // Throws JSONException if the text is not a JSON object, the only failure decode reports.
        JSONObject root = new JSONObject(json);
        AggregationConfigParser parser = new AggregationConfigParser();
        parser.ret = root.optInt("ret", -1);
        parser.msg = root.optString("msg", "");
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            parser.data = RealConfig.from(data);
        }
        return parser;
    }

    public static class RealConfig {
        /**
         * Created empty, so each list is non-null even when its array is missing.
         */
        public List<AppBlockInfo> appBlockIdList = new ArrayList<>();
        public List<AppBlockConfig> thirdBlockList = new ArrayList<>();
        public List<ThirdPartyAppInfo> thirdPartyAppInfo = new ArrayList<>();
        /**
         * Platform name to priority offset, filled first from the prior configs and then from the
         * server's priorityOffsets object.
         */
        public Map<String, Integer> priorityOffsets = new HashMap<>();
        /**
         * Both stay null when their objects are missing.
         */
        public ServerInfo serverInfo;
        public GlobalConfig globalConfig;
        /**
         * Text of the data object only, not the whole answer, which is the form fromJson expects.
         */
        private String mJson;

        /**
         * @return the JSON this config was read from
         */
        public String toJson() {
            return mJson;
        }

        private static RealConfig from(JSONObject data) {
            RealConfig config = new RealConfig();
            // Captured before parsing, so toJson returns exactly what was read.
            config.mJson = data.toString();
            JSONArray array = data.optJSONArray("appBlockIdList");
            // The null check in the loop condition turns a missing array into zero iterations.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                AppBlockInfo info = new AppBlockInfo();
                info.ourBlockId = o.optString("ourBlockId");
                info.blockIdName = o.optString("blockIdName");
                // rate defaults to 1.0 when missing, and showLimit to null rather than empty.
                info.rate = o.optDouble("rate", 1.0);
                info.showLimit = o.optString("showLimit", null);
                info.showLimitNumber = o.optInt("showLimitNumber");
                config.appBlockIdList.add(info);
            }
            array = data.optJSONArray("thirdBlockList");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                AppBlockConfig block = new AppBlockConfig();
                block.blockId = o.optString("blockId");
                // The flag passed here becomes each BlockConfig's isPriorConfig, so entries from
                // both lists can later be told apart.
                block.prioritConfig = blockConfigs(o.optJSONArray("prioritConfig"), true);
                block.generalConfigs = blockConfigs(o.optJSONArray("generalConfigs"), false);
                // Each prior platform name gets offset 0 once; a name repeated in a later block
                // keeps its entry because containsKey skips it.
                for (BlockConfig prior : block.prioritConfig) {
                    if (!config.priorityOffsets.containsKey(prior.thirdPartyName)) {
                        config.priorityOffsets.put(prior.thirdPartyName, 0);
                    }
                }
                config.thirdBlockList.add(block);
            }
            array = data.optJSONArray("thirdPartyAppInfo");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                ThirdPartyAppInfo info = new ThirdPartyAppInfo();
                info.thirdPartyName = o.optString("thirdPartyName");
                info.thirdPartyAppkey = o.optString("thirdPartyAppkey");
                info.thirdPartyAppsecret = o.optString("thirdPartyAppsecret");
                config.thirdPartyAppInfo.add(info);
            }
            // Must run after the block loop so server values override the 0 defaults: prior names
            // a and b with priorityOffsets {"a":3} give a=3 and b=0. Names here that no prior
            // config uses are added as well.
            JSONObject offsets = data.optJSONObject("priorityOffsets");
            if (offsets != null) {
                Iterator<String> keys = offsets.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    config.priorityOffsets.put(key, offsets.optInt(key));
                }
            }
            JSONObject server = data.optJSONObject("serverInfo");
            if (server != null) {
                config.serverInfo = new ServerInfo();
                config.serverInfo.configId = server.optString("configId");
                config.serverInfo.bidId = server.optString("bidId");
                config.serverInfo.userType = server.optInt("userType");
            }
            JSONObject global = data.optJSONObject("globalConfig");
            if (global != null) {
                config.globalConfig = new GlobalConfig();
                // Missing supportNetworkType defaults to 1, so only an explicit 0 selects the
                // Wi-Fi-only setting.
                config.globalConfig.supportNetworkType = global.optInt("supportNetworkType", 1);
                config.globalConfig.icon = global.optString("icon");
                config.globalConfig.appName = global.optString("appName");
                config.globalConfig.appDesc = global.optString("appDesc");
            }
            return config;
        }

        /**
         * Reads a config back from the JSON returned by toJson().
         */
        public static RealConfig fromJson(String json) throws JSONException {
            // Throws JSONException on text that is not a JSON object.
            return from(new JSONObject(json));
        }

        /**
         * Returns an empty list, never null, for a missing array.
         */
        private static List<BlockConfig> blockConfigs(JSONArray array, boolean isPriorConfig) {
            List<BlockConfig> list = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                BlockConfig config = new BlockConfig();
                config.thirdPartyName = o.optString("thirdPartyName");
                config.thirdPartyBlockId = o.optString("thirdPartyBlockId");
                config.index = o.optInt("index");
                config.rate = o.optDouble("rate", 1.0);
                config.showNumber = o.optInt("showNumber");
                // adsVersion and reqNumber default to 1 and rate to 1.0; the other numbers default
                // to 0.
                config.adsVersion = o.optInt("adsVersion", 1);
                config.limitTime = o.optInt("limitTime");
                config.reqNumber = o.optInt("reqNumber", 1);
                config.extraInfos = o.optString("extraInfos");
                config.isPriorConfig = isPriorConfig;
                list.add(config);
            }
            return list;
        }
    }

    /**
     * One of the app's own ad blocks, from appBlockIdList.
     */
    public static class AppBlockInfo {
        public String ourBlockId;
        public String blockIdName;
        public double rate;
        public String showLimit;
        public int showLimitNumber;
    }

    /**
     * A third-party block with its prior and general source lists; neither list is null after
     * parsing.
     */
    public static class AppBlockConfig {
        public String blockId;
        public List<BlockConfig> prioritConfig;
        public List<BlockConfig> generalConfigs;
    }

    /**
     * One third-party ad source configured for a block.
     */
    public static class BlockConfig {
        public String thirdPartyName;
        public String thirdPartyBlockId;
        public int index;
        public double rate;
        public int showNumber;
        public int adsVersion;
        /**
         * Seconds.
         */
        public int limitTime;
        public int reqNumber;
        public String extraInfos;
        /**
         * True when the entry came from prioritConfig, false when it came from generalConfigs.
         */
        public boolean isPriorConfig;
    }

    /**
     * App key and secret per third-party platform, from thirdPartyAppInfo.
     */
    public static class ThirdPartyAppInfo {
        public String thirdPartyName;
        public String thirdPartyAppkey;
        public String thirdPartyAppsecret;
    }

    /**
     * Ids from serverInfo; strings read as empty and userType as 0 when missing.
     */
    public static class ServerInfo {
        public String configId;
        public String bidId;
        public int userType;
    }

    public static class GlobalConfig {
        /**
         * 0 means Wi-Fi only.
         */
        public int supportNetworkType;
        public String icon;
        public String appName;
        public String appDesc;
    }
}
