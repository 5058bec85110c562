/*
 * Holds one third-party advertiser entry for a block and builds those entries from config. from
 * walks the block configs in order and matches each to app info by third-party name. It skips
 * entries without an app key or over their per-advertiser show limit, and copies the rest into
 * Advertisers, scaling rate and limit time and splitting the name into level and platform name
 * through PlatformGroupName. Priority is derived from list position plus a per-platform offset for
 * priority entries, and is fixed for normal ones.
 */
package com.valretix.core.crew.bean;

import android.text.TextUtils;

import com.valretix.commom.utils.StringUtil;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.platform.core.PlatformGroupName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Advertisers {

    /**
     * The -1 defaults on index, showNumber and mPriority, and adsVersion 1, hold only until from
     * sets them from config.
     */
    private int index = -1;
    private double rate;
    private int showNumber = -1;
    private int adsVersion = 1;
    private int level = 0;
    private int limitTime = 0;
    private int reqNumber = 0;
    private String thirdPartyBlockId; // 三方平台的广告位Id
    private String extraInfos;
    private boolean isPriorConfig;

    private int mPriority = -1;


    private String thirdPartyName;
    private String thirdPartyAppKey;
    private String thirdPartyAppSecret;


    public static List<Advertisers> from(List<AggregationConfigParser.BlockConfig> blockConfigs,
                                         List<AggregationConfigParser.ThirdPartyAppInfo> appInfos,
                                         Map<String, Integer> priorityOffsets
    ) {
        // Either list being null gives an empty list, never null.
        if (blockConfigs == null || appInfos == null) {
            return new ArrayList<>();
        }
        List<Advertisers> advertisersList = new ArrayList<>();

        for (int blockIndex = 0; blockIndex < blockConfigs.size(); blockIndex++) {
            AggregationConfigParser.BlockConfig blockConfig = blockConfigs.get(blockIndex);

            AggregationConfigParser.ThirdPartyAppInfo thirdPartyAppInfo = null;
            // The first app info whose non-empty name equals the block's name is used. Entries
            // with empty names are passed over, and a block with no match is skipped.
            for (int appInfoIndex = 0; appInfoIndex < appInfos.size(); appInfoIndex++) {
                if (StringUtil.isEmpty(appInfos.get(appInfoIndex).thirdPartyName)) {
                    continue;
                }
                if (appInfos.get(appInfoIndex).thirdPartyName.equals(blockConfig.thirdPartyName)) {
                    thirdPartyAppInfo = appInfos.get(appInfoIndex);
                    break;
                }
            }

            if (null == thirdPartyAppInfo) {
                continue;
            }
            // lost key
            if (TextUtils.isEmpty(thirdPartyAppInfo.thirdPartyAppkey)) {
                continue;
            }

            // 判断 广告级别展示限制 [ 一个（我方）广告位跟一个广告商来说的 ]
            if (blockConfig.showNumber > 0) {
                // The check applies only when showNumber is positive. The mark built from the
                // third-party block id, platform name and priority flag is the key passed to both
                // updateDay and isOutOfShowLimit.
                String showLimitMark = ShowLimitHelper.getThirdPartShowLimitMark(
                        blockConfig.thirdPartyBlockId,
                        thirdPartyAppInfo.thirdPartyName,
                        blockConfig.isPriorConfig
                );
                ShowLimitHelper.updateDay(showLimitMark);
                if (ShowLimitHelper.isOutOfShowLimit(showLimitMark, blockConfig.showNumber)) {
                    /*  skip */
                    continue;
                }
            }

            PlatformGroupName pln = new PlatformGroupName(thirdPartyAppInfo.thirdPartyName);

            Advertisers advertisers = new Advertisers();
            advertisers.setIndex(blockConfig.index);
            // Rate is stored scaled by 100; for example, a config rate of 0.25 becomes 25.0.
            advertisers.setRate(blockConfig.rate * 100);
            advertisers.setShowNumber(blockConfig.showNumber);
            advertisers.setAdsVersion(blockConfig.adsVersion);
            // limitTime is multiplied by 1000 as an int; for example, 30 becomes 30000.
            advertisers.setLimitTime(blockConfig.limitTime * 1000);
            advertisers.setReqNumber(blockConfig.reqNumber);
            advertisers.setThirdPartyBlockId(blockConfig.thirdPartyBlockId);
            advertisers.setExtraInfos(blockConfig.extraInfos);
            advertisers.setPriorConfig(blockConfig.isPriorConfig);

            // Level and the stored platform name come from PlatformGroupName parsing the app
            // info's name, not directly from the config string.
            advertisers.setLevel(pln.getLevel());
            advertisers.setThirdPartyName(pln.getPlatformName());

            advertisers.setThirdPartyAppKey(thirdPartyAppInfo.thirdPartyAppkey);
            advertisers.setThirdPartyAppSecret(thirdPartyAppInfo.thirdPartyAppsecret);

            // For priority entries, priority is blockIndex plus 100 times the platform's offset;
            // for example, index 2 with offset 3 gives 302. blockIndex counts every config entry,
            // including skipped ones, and priorityOffsets must hold the platform's name because
            // the Integer is unboxed.
            if (blockConfig.isPriorConfig) {
                // 优先时，进行级别上的区分 , 级别越高,所在级的优先级越小
                advertisers.setPriority(blockIndex + (priorityOffsets.get(thirdPartyAppInfo.thirdPartyName) * 100));
            } else {
                // 普通级别 统一设置为 10000
                advertisers.setPriority(10000);
            }
            advertisersList.add(advertisers);
        }
        return advertisersList;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public int getAdsVersion() {
        return adsVersion;
    }

    public void setAdsVersion(int adsVersion) {
        this.adsVersion = adsVersion;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public String getThirdPartyBlockId() {
        return thirdPartyBlockId;
    }

    public void setThirdPartyBlockId(String thirdPartyBlockId) {
        this.thirdPartyBlockId = thirdPartyBlockId;
    }

    public String getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(String extraInfos) {
        this.extraInfos = extraInfos;
    }

    public boolean isPriorConfig() {
        return isPriorConfig;
    }

    public void setPriorConfig(boolean priorConfig) {
        isPriorConfig = priorConfig;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public void setThirdPartyName(String thirdPartyName) {
        this.thirdPartyName = thirdPartyName;
    }

    public String getThirdPartyAppKey() {
        return thirdPartyAppKey;
    }

    public void setThirdPartyAppKey(String thirdPartyAppKey) {
        this.thirdPartyAppKey = thirdPartyAppKey;
    }

    public String getThirdPartyAppSecret() {
        return thirdPartyAppSecret;
    }

    public void setThirdPartyAppSecret(String thirdPartyAppSecret) {
        this.thirdPartyAppSecret = thirdPartyAppSecret;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getReqNumber() {
        return reqNumber;
    }

    public void setReqNumber(int reqNumber) {
        this.reqNumber = reqNumber;
    }

    @Override
    public String toString() {
        // level and reqNumber are not included in this string.
        return "Advertisers{" +
                "index=" + index +
                ", rate=" + rate +
                ", showNumber=" + showNumber +
                ", adsVersion=" + adsVersion +
                ", limitTime=" + limitTime +
                ", thirdPartyBlockId='" + thirdPartyBlockId + '\'' +
                ", extraInfos='" + extraInfos + '\'' +
                ", isPriorConfig=" + isPriorConfig +
                ", mPriority=" + mPriority +
                ", thirdPartyName='" + thirdPartyName + '\'' +
                ", thirdPartyAppKey='" + thirdPartyAppKey + '\'' +
                ", thirdPartyAppSecret='" + thirdPartyAppSecret + '\'' +
                '}';
    }
}
