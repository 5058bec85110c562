/*
 * Holds one feed ad request: its feed params, an ad type code and the app's own block id, each
 * null or 0 until its setter runs; the setters store values without checks.
 */
package com.valretix.core.bean;

import com.valretix.ads.api.FeedAdParams;

/**
 * A feed ad request handed to the feed adapters.
 */
public class AdRequest {
    private FeedAdParams mAdRequestParams;
    private int mAdType;
    private String mOurBlockId;

    public FeedAdParams getAdRequestParams() {
        return mAdRequestParams;
    }

    public void setAdRequestParams(FeedAdParams adRequestParams) {
        mAdRequestParams = adRequestParams;
    }

    public int getAdType() {
        return mAdType;
    }

    public void setAdType(int adType) {
        mAdType = adType;
    }

    public String getOurBlockId() {
        return mOurBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        mOurBlockId = ourBlockId;
    }
}
