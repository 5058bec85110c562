/*
 * Holds the aggregation config for one ad type and turns the server's response into results and a
 * map of ad spaces keyed by block id. parseConfig decodes the response, maps server error codes
 * onto result codes, saves the config through ConfigManager and, on success, builds the space map
 * in parseFrom. isNeedRefresh tells callers whether a config request is still needed, based on
 * whether a config was stored and on the last state code recorded. Subclasses supply the ad type
 * and decide whether a cached config may be used when fetching fails.
 */
package com.valretix.core.crew;

import android.text.TextUtils;
import android.util.Log;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.collect.ADTransportManager;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.ConfigManager;
import com.valretix.core.crew.bean.ADSpaceInfo;
import com.valretix.core.crew.bean.Result;
import com.valretix.ioc.module.ICheckerPlug;
import com.valretix.ioc.module.base.IModule;
import com.valretix.ioc.module.base.ModuleManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 剧本，用于解析该广告样式的聚合配置
 */
public abstract class Script implements IScript {
    /**
     * Log 调试用的 Tag
     */
    private String TAG = "tag_valretixScript";

    /**
     * Starts at 1 and records the server's ret value, or 1500 when no ad space was parsed; 3002,
     * 3003 and 1500 stop isNeedRefresh from asking for another request.
     */
    private int STATE_CODE = 1;
    private int mType;

    /**
     * 该广告位需要的聚合配置
     */
    Map<String ,ADSpaceInfo> mSpaceInfo = new HashMap<>();

    private ICheckerPlug mCheckModulePlug; // 用于上报广告位配置的

    /**
     * Set only when the server answers with ret 0 and non-null data; while it is null,
     * getServerInfo and getGlobalInfo return null.
     */
    protected AggregationConfigParser.RealConfig mConfig = null;


    protected abstract boolean isNeedRefreshOnChild();

    protected abstract boolean useCacheOnGetConfigFailed();


    protected abstract int setADType();

    public int getADType(){
        return mType;
    }

    /**
     * The type is fixed once by the subclass; the checker plug is optional and stays null when the
     * module manager has none registered.
     */
    public Script() {
        mType = setADType();
        TAG = "ValretixAds_" + getClass().getSimpleName();
        IModule module = ModuleManager.getInstance().getModule(ICheckerPlug.class);
        if (module != null){
            mCheckModulePlug = (ICheckerPlug) module;
        }
    }

    @Override
    public boolean isNeedRefresh() {
        // Example: after a response with ret 3002, mConfig stays null and STATE_CODE is 3002, so
        // this returns false and no further request is made; with STATE_CODE still 1, it returns
        // true unless the subclass reports otherwise.
        if (mConfig == null) {
            if(STATE_CODE != 3002 && STATE_CODE != 3003 && STATE_CODE != 1500){
                if(isNeedRefreshOnChild()){
                    return false;
                }
                return true;
            }else{
                return false;
            }
        }

        return false;
    }

    @Override
    public Result parseConfig(String stringConfig) {
        try {
            // An empty response yields result 5004, whether or not cache use is allowed.
            if (TextUtils.isEmpty(stringConfig)) {
                if (useCacheOnGetConfigFailed()) {
                    ConfigManager.get().getConfig(getADType());
                }
                CheckPlugin.get().reportConfigError("异常", 5004, mType);
                return new Result(false, 5004, "Data returned from server is empty.");
            }
            LogUtil.i(TAG, "[type=" + getADType() +"] receive aggregation data --> " + stringConfig);
            AggregationConfigParser aggregationConfig = AggregationConfigParser.decode(stringConfig);
            // If decoding yields null, control falls through to the 5003 syntax-error result
            // below.
            if (aggregationConfig != null) {
                STATE_CODE = aggregationConfig.ret;

                if (aggregationConfig.ret != 0) {
                    CheckPlugin.get().reportConfigError("异常", aggregationConfig.ret, mType);
                    // On a server error a null config is saved, with the last flag set to the
                    // opposite of the subclass's cache choice.
                    ConfigManager.get().saveNetworkConfig(null, mType, !useCacheOnGetConfigFailed());

                    LogUtil.e(TAG, "[type=" + mType + "] Data error from server.  Error code is " + aggregationConfig.ret + ", error message is " + aggregationConfig.msg);
                    // Server codes map to result codes as 3002 to 5008 and 3003 to 5009, with
                    // every other non-zero code becoming 5002.
                    if(aggregationConfig.ret == 3002){
                        return new Result(false, 5008, "App state is closed.");
                    }else if (aggregationConfig.ret == 3003){
                        //广告类型的状态关闭
                        return new Result(false, 5009, "the state of type of ad is closed.");
                    }else{
                        return new Result(false, 5002, "Data error from server.  "+aggregationConfig.ret+" "+aggregationConfig.msg);
                    }
                } else {
                    if (aggregationConfig.data != null) {
                        mConfig = aggregationConfig.data;
                        LogUtil.d(TAG, "[type=" + mType + "] Load network config successfully.");
                        ConfigManager.get().saveNetworkConfig(aggregationConfig.data, mType, !useCacheOnGetConfigFailed());
                        return parseFrom(mConfig);
                    } else {
                        CheckPlugin.get().reportConfigError("异常", 5004, mType);
                        LogUtil.e(TAG, "[type=" + mType + "] Data returned from server is empty.");
                        // When cache use is allowed, no result is returned here, so execution
                        // reaches the 5003 result below.
                        if (!useCacheOnGetConfigFailed()) {
                            return new Result(false, 5004, "Data returned from server is empty.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "Failed to parse response of ad config");
        }
        // Reached after a null decode, any exception, or empty data with cache use allowed.
        CheckPlugin.get().reportConfigError("异常", 5003, mType);
        return new Result(false, 5003, "Syntax error in network configuration.");
    }

    private Result parseFrom(AggregationConfigParser.RealConfig config) {
        Result result;
        try {
            LogUtil.d(TAG , "start to parse AD space");
            // Replaces the previous space map; by this point mConfig already holds the new config.
            mSpaceInfo = ADSpaceInfo.from(config);

            AggregationConfigParser.ServerInfo serverInfo = config.serverInfo;
            if (serverInfo != null && mCheckModulePlug != null){
                mCheckModulePlug.reportConfigId(serverInfo.configId);
            }
            // An empty map records 1500 as the state and returns a failed result with that code,
            // even though mConfig is already set.
            if (mSpaceInfo.size() == 0) {
                //没有可用的广告位
                STATE_CODE = 1500;
                CheckPlugin.get().reportConfigError("异常",STATE_CODE, mType);
                result = new Result().setCode(STATE_CODE).setMsg("No available platform. use developer method to get more msg").setOK(false);
                return result;
            }
            // The set of configured block ids is passed on for collection only after it is known
            // to be non-empty.
            ADTransportManager.collectADInfo(mType, mSpaceInfo.keySet().iterator());
            result = new Result(true, 1, "success");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "try to parse Aggregation data , but failed, caused by : " + e.getMessage());
            CheckPlugin.get().reportConfigError("异常",5001, mType);
            // Keeps getADSpaceInfo and getInvalidMediaBlockId working after ADSpaceInfo.from
            // returned null; the failure is reported as 5001 while the result carries 5005.
            if (mSpaceInfo == null) {
                mSpaceInfo = new HashMap<>();
            }
            result = new Result(false, 5005, "failed to parse configError details：" + e.getMessage());
        }
        return result;
    }

    @Override
    public AggregationConfigParser.ServerInfo getServerInfo(){
        if (mConfig != null && mConfig.serverInfo != null){
            return mConfig.serverInfo;
        }
        return null;
    }

    @Override
    public AggregationConfigParser.GlobalConfig getGlobalInfo(){
        if (mConfig != null && mConfig.globalConfig != null){
            return mConfig.globalConfig;
        }
        return null;
    }

    /**
     * 获取该广告样式的广告位信息
     */
    @Override
    public Map<String ,ADSpaceInfo> getADSpaceInfo() {
        return mSpaceInfo;
    }

    /**
     * 通过广告位Id获取对应的广告位信息
     */
    @Override
    public ADSpaceInfo getADSpaceInfoBy(String mediaBlockId) {
        return mSpaceInfo.get(mediaBlockId);
    }




    /**
     * 返回已配置的广告位Id
     */
    @Override
    public Set<String> getInvalidMediaBlockId() {
        // Returns the live key view of the space map, so it follows later reparses; a fresh empty
        // set is returned only when the map is null.
        Set<String> set = new HashSet<>();
        if(mSpaceInfo == null){
            return set;
        }
        return mSpaceInfo.keySet();
    }


}
