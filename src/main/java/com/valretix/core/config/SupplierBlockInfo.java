/*
 * Bundles the settings of one third-party block: name, block id, time limit, rate, extra string
 * and level, fixed at construction, plus an app key and ads version that are set afterwards.
 */
package com.valretix.core.config;

/**
 * A third-party block as configured for one media block.
 */
public class SupplierBlockInfo {
    private final String mThirdPartyName;
    private final String mThirdPartyBlockId;
    private final int mLimitTime;
    private final float mRate;
    private final String mExtra;
    private final int mLevel;
    /**
     * Not final, because it is filled in by setAppKey after construction; it is null until then,
     * and mAdsVersion is 0 until setAdsVersion runs.
     */
    private String mAppKey;
    private int mAdsVersion;

    public SupplierBlockInfo(String thirdPartyName, String thirdPartyBlockId, int limitTime, float rate,
                             String extra, int level) {
        mThirdPartyName = thirdPartyName;
        mThirdPartyBlockId = thirdPartyBlockId;
        mLimitTime = limitTime;
        mRate = rate;
        mExtra = extra;
        mLevel = level;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setAdsVersion(int adsVersion) {
        mAdsVersion = adsVersion;
    }
}
