/*
 * Turns a parsed aggregation config into per-block settings. from walks each configured block and
 * drops it when its block-level show limit is reached, when no third-party block config matches,
 * or when no advertisers survive. Otherwise it stores an ADSpaceInfo keyed by our block id.
 * Advertisers.from builds the priority and normal lists from the matching third-party block
 * config, using the shared app info and priority offsets, and the remaining members are plain
 * accessors.
 */
package com.valretix.core.crew.bean;

import android.text.TextUtils;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于设置一个广告位的表现,
 * 包含三方平台信息 以及表现信息
 * 1.每个广告位有一个{@link #rate}百分比 , 用于表示<b>有展示</b>的时候,请求当前广告位的比例;
 */
public class ADSpaceInfo {

    private static final String TAG = "ValretixAds__ADSpaceInfo";
    /**
     * Priority advertisers
     */
    private List<Advertisers> priorityAdvertisers;
    /**
     * Common advertisers
     */
    private List<Advertisers> normalAdvertisers;

    private String ourBlockId;

    private String blockIdName;
    /**
     * the ratio of firing advertisers in a single advertising slot
     */
    private double rate;
    /**
     * the number limit of firing
     */
    private int showLimitNumber = -1;
    /**
     * the type limit of firing
     */
    private String showLimit;


    /**
     * paser this aggregation config to map , the key is our block id
     *
     * @param config the aggregation config
     * @return the ad space info of each block, keyed by our block id
     */
    public static Map<String/* ourBlockId */, ADSpaceInfo> from(AggregationConfigParser.RealConfig config) {
        // A null config yields an empty mutable map rather than null, so callers can iterate the
        // result without a check.
        if (null == config) {
            return new HashMap<>();
        }
        Map<String, ADSpaceInfo> spaceInfoMap = new HashMap<>();

        /* 配置了的广告位列表 */
        List<AggregationConfigParser.AppBlockInfo> configedAppBlocks = config.appBlockIdList;
        // 1.获取我方平台对应的广告位 (ourBlockId),
        for (AggregationConfigParser.AppBlockInfo appBlockInfo : configedAppBlocks) {
            // 1.1.判断 每天/总共限制量
            if (!TextUtils.isEmpty(appBlockInfo.showLimit)
                    && !TextUtils.equals(appBlockInfo.showLimit, "0")) {
                // The limit check runs only when showLimit is non-empty and not "0". updateDay is
                // called on the block id before isOutOfShowLimit, and a block for which
                // isOutOfShowLimit returns true is left out of the map.
                ShowLimitHelper.updateDay(appBlockInfo.ourBlockId);
                if (ShowLimitHelper.isOutOfShowLimit(appBlockInfo.ourBlockId, appBlockInfo.showLimitNumber)) {
                    continue;
                }
            }

            // 2.获取我方平台对应的三方平台配置
            AggregationConfigParser.AppBlockConfig thirdPartyBlockConfig = null;

            // A linear search takes the first third-party block config whose blockId equals our
            // block id, so later duplicates are ignored and a block with no match is skipped.
            for (AggregationConfigParser.AppBlockConfig searchTarget : config.thirdBlockList) {
                if (searchTarget.blockId.equals(appBlockInfo.ourBlockId)) {
                    thirdPartyBlockConfig = searchTarget;
                    break;
                }
            }
            if (null == thirdPartyBlockConfig) {
                continue;
            }

            // 3.获取三方平台的广告商
            ADSpaceInfo resultConfig = new ADSpaceInfo();
            // Both lists use the same app info and offsets. Advertisers.from returns an empty list
            // rather than null when its inputs are null, so the size checks below get a list from
            // that path.
            resultConfig.setPriorityAdvertisers(Advertisers.from(
                    thirdPartyBlockConfig.prioritConfig, config.thirdPartyAppInfo, config.priorityOffsets
            ));
            resultConfig.setNormalAdvertisers(Advertisers.from(
                    thirdPartyBlockConfig.generalConfigs, config.thirdPartyAppInfo, config.priorityOffsets
            ));
            // A block is kept only if at least one advertiser survives filtering in either list;
            // for example, two normal entries both over their show limit and no priority entries
            // drop the block.
            if (resultConfig.getNormalAdvertisers().size() == 0 && resultConfig.getPriorityAdvertisers().size() == 0) {
                //不加载任何广告时，直接跳过这个广告位
                continue;
            }
            resultConfig.setRate(appBlockInfo.rate);
            resultConfig.setShowLimitNumber(appBlockInfo.showLimitNumber);
            resultConfig.setShowLimit(appBlockInfo.showLimit);
            resultConfig.setOurBlockId(appBlockInfo.ourBlockId);
            resultConfig.setBlockIdName(appBlockInfo.blockIdName);
            // put overwrites, so if two configured blocks share an ourBlockId, the later one wins.
            spaceInfoMap.put(resultConfig.getOurBlockId(), resultConfig);
            LogUtil.d(TAG, "parse AD space , current block id is " + resultConfig.getOurBlockId()
                    + ", ad size of advertiser is " + (resultConfig.getNormalAdvertisers().size() + resultConfig.getPriorityAdvertisers().size()));
        }
        return spaceInfoMap;

    }

    public List<Advertisers> getPriorityAdvertisers() {
        return priorityAdvertisers;
    }

    public void setPriorityAdvertisers(List<Advertisers> priorityAdvertisers) {
        this.priorityAdvertisers = priorityAdvertisers;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getShowLimitNumber() {
        return showLimitNumber;
    }

    public void setShowLimitNumber(int showLimitNumber) {
        this.showLimitNumber = showLimitNumber;
    }

    public String getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(String showLimit) {
        this.showLimit = showLimit;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }

    public String getBlockIdName() {
        return blockIdName;
    }

    public void setBlockIdName(String blockIdName) {
        this.blockIdName = blockIdName;
    }

    public List<Advertisers> getNormalAdvertisers() {
        return normalAdvertisers;
    }

    public void setNormalAdvertisers(List<Advertisers> normalAdvertisers) {
        this.normalAdvertisers = normalAdvertisers;
    }
}
