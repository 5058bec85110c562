package com.valretix.core.config;

import com.valretix.commom.utils.PrefUtil;
import com.valretix.core.bean.AggregationConfigParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest aggregation config of each ad type, in memory and, when the type may fall back to a
 * cached config, in the preferences.
 */
public class ConfigManager {
    private static final String KEY_CONFIG = "aggregation_config_";
    private static final ConfigManager sInstance = new ConfigManager();
    private final Map<Integer, AggregationConfigParser.RealConfig> mConfigs = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager get() {
        return sInstance;
    }

    /**
     * @return the config in memory, else the persisted one, else null
     */
    public AggregationConfigParser.RealConfig getConfig(int adType) {
        AggregationConfigParser.RealConfig config = mConfigs.get(adType);
        if (config == null) {
            String json = PrefUtil.getString(KEY_CONFIG + adType);
            if (json != null) {
                try {
                    config = AggregationConfigParser.RealConfig.fromJson(json);
                    mConfigs.put(adType, config);
                } catch (Exception ignored) {
                }
            }
        }
        return config;
    }

    /**
     * A null config clears the memory entry. With noCache false the config is also persisted.
     */
    public void saveNetworkConfig(AggregationConfigParser.RealConfig config, int adType, boolean noCache) {
        if (config == null) {
            mConfigs.remove(adType);
            return;
        }
        mConfigs.put(adType, config);
        if (!noCache) {
            PrefUtil.putString(KEY_CONFIG + adType, config.toJson());
        }
    }
}
