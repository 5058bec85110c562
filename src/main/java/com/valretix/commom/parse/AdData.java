/*
 * Parses a DSP answer's data object into nested value objects: decode turns each object in the
 * adInfos array into an AdInfo, and each AdInfo builds its BasicInfo, ExtraInfo and EventTraking
 * from the matching sub-objects. Missing keys fall back to org.json defaults (empty strings, 0,
 * false) rather than failing, while missing sub-objects and arrays stay null. findAdData then
 * picks the first plan that has all three parts, and getAdTypeName turns an ad type code into a
 * display label.
 */
package com.valretix.commom.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a DSP answer: a list of ad plans. Keys:
 * {"adInfos":[{"bidId","dspId","outBidId","basicInfo":{..},"extraInfo":{..},"eventTraking":{..}}]}
 */
public class AdData {
    /**
     * Not read from the JSON; stays null until setBlockId is called.
     */
    private String blockId;
    /**
     * Null until decode sees an adInfos array.
     */
    private List<AdInfo> adInfos;

    public void decode(JSONObject data) {
        // optJSONArray gives null both when the key is missing and when its value is not an array.
        JSONArray array = data.optJSONArray("adInfos");
        // Without an array the previous list is kept, so decoding data that lacks adInfos leaves
        // getAdInfos unchanged (null on a fresh object).
        if (array == null) {
            return;
        }
        // A present array always replaces the list, even an empty one, so an empty array gives an
        // empty list rather than null.
        adInfos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array: [{..}, 5, {..}] yields two plans.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                adInfos.add(new AdInfo(item));
            }
        }
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /**
     * The live list (callers remove from it); null when the data had none.
     */
    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    /**
     * The first plan with basic, extra and tracking info, else null.
     */
    public AdInfo findAdData() {
        if (adInfos != null) {
            for (AdInfo info : adInfos) {
                // A plan missing any one of the three parts is passed over, and list order decides
                // which complete plan is returned.
                if (info.getBasicInfo() != null && info.getExtraInfo() != null
                        && info.getEventTraking() != null) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Maps ad type codes to Chinese labels: 1 video, 2 interstitial, 4 splash, 7 banner, 8 feed,
     * 10 self-rendered, 11 template.
     */
    public static String getAdTypeName(int adType) {
        switch (adType) {
            case 1:
                return "视频";
            case 2:
                return "插屏";
            case 4:
                return "开屏";
            case 7:
                return "横幅";
            case 8:
                return "信息流";
            case 10:
                return "自渲染";
            case 11:
                return "模版";
            // Any other code returns the ad-type prefix followed by the number, so 3 gives 广告类型3.
            default:
                return "广告类型" + adType;
        }
    }

    /**
     * Copies a JSON array into a list of strings, one entry per element in the same order; a null
     * array gives null, not an empty list, so callers must check for null.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * One ad plan; only this parser creates it, through the package-private constructor.
     */
    public static class AdInfo {
        private String pBidId;
        private String pDspId;
        private String pOutBidId;
        /**
         * Not part of the JSON; stays 0 until setpUsedTime is called.
         */
        private int pUsedTime;
        private BasicInfo basicInfo;
        private ExtraInfo extraInfo;
        private EventTraking eventTraking;

        AdInfo(JSONObject json) {
            // optString yields an empty string for a missing key, so these ids are never null.
            pBidId = json.optString("bidId");
            pDspId = json.optString("dspId");
            pOutBidId = json.optString("outBidId");
            JSONObject basic = json.optJSONObject("basicInfo");
            // Each sub-object is null when its key is missing or not an object; findAdData relies
            // on these nulls to skip incomplete plans.
            basicInfo = basic == null ? null : new BasicInfo(basic);
            JSONObject extra = json.optJSONObject("extraInfo");
            extraInfo = extra == null ? null : new ExtraInfo(extra);
            JSONObject tracking = json.optJSONObject("eventTraking");
            eventTraking = tracking == null ? null : new EventTraking(tracking);
        }

        public String getpBidId() {
            return pBidId;
        }

        public String getpDspId() {
            return pDspId;
        }

        public String getpOutBidId() {
            return pOutBidId;
        }

        public int getpUsedTime() {
            return pUsedTime;
        }

        public void setpUsedTime(int pUsedTime) {
            this.pUsedTime = pUsedTime;
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public EventTraking getEventTraking() {
            return eventTraking;
        }
    }

    /**
     * Descriptive and pricing fields of a plan; missing strings read as empty and missing numbers
     * as 0.
     */
    public static class BasicInfo {
        private String adId;
        private String adUnitId;
        private String originalityId;
        private String adName;
        private String adDesc;
        private String iconUrl;
        private String targetUrl;
        private String deepLink;
        private String packageName;
        private String fileSum;
        private int jumpType;
        private int installDirectType;
        private int chargeType;
        private int currency;
        private float price;

        BasicInfo(JSONObject json) {
            adId = json.optString("adId");
            adUnitId = json.optString("adUnitId");
            originalityId = json.optString("originalityId");
            adName = json.optString("adName");
            adDesc = json.optString("adDesc");
            iconUrl = json.optString("iconUrl");
            targetUrl = json.optString("targetUrl");
            deepLink = json.optString("deepLink");
            packageName = json.optString("packageName");
            fileSum = json.optString("fileSum");
            // These codes read as 0 when missing or not readable as a number.
            jumpType = json.optInt("jumpType");
            installDirectType = json.optInt("installDirectType");
            chargeType = json.optInt("chargeType");
            currency = json.optInt("currency");
            // Read as a double with default 0 and narrowed to float, so digits beyond float
            // precision are lost.
            price = (float) json.optDouble("price", 0);
        }

        public String getAdId() {
            return adId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public String getOriginalityId() {
            return originalityId;
        }

        public String getAdName() {
            return adName;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFileSum() {
            return fileSum;
        }

        public int getJumpType() {
            return jumpType;
        }

        public int getInstallDirectType() {
            return installDirectType;
        }

        public int getChargeType() {
            return chargeType;
        }

        public int getCurrency() {
            return currency;
        }

        public float getPrice() {
            return price;
        }
    }

    /**
     * Creative assets and display options of a plan.
     */
    public static class ExtraInfo {
        private List<String> imgUrls;
        private String htmlUrl;
        private String videoUrl;
        private String actionText;
        private String adSubType;
        private long showTime;
        private long waitTime;
        private boolean showMuteButton;
        private boolean showCloseButton;
        private boolean showDownloadButton;
        private boolean showProgressButton;

        ExtraInfo(JSONObject json) {
            // Null when imgUrls is missing, unlike the string fields, which default to empty.
            imgUrls = strings(json.optJSONArray("imgUrls"));
            htmlUrl = json.optString("htmlUrl");
            videoUrl = json.optString("videoUrl");
            actionText = json.optString("actionText");
            adSubType = json.optString("adSubType");
            // Missing times read as 0.
            showTime = json.optLong("showTime");
            waitTime = json.optLong("waitTime");
            // Missing flags read as false, so each flag is off unless the JSON sets it true.
            showMuteButton = json.optBoolean("showMuteButton");
            showCloseButton = json.optBoolean("showCloseButton");
            showDownloadButton = json.optBoolean("showDownloadButton");
            showProgressButton = json.optBoolean("showProgressButton");
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getActionText() {
            return actionText;
        }

        public String getAdSubType() {
            return adSubType;
        }

        /**
         * Seconds.
         */
        public long getShowTime() {
            return showTime;
        }

        /**
         * Lets callers replace the parsed show time after decoding; waitTime has no such setter.
         */
        public void setShowTime(long showTime) {
            this.showTime = showTime;
        }

        /**
         * Seconds.
         */
        public long getWaitTime() {
            return waitTime;
        }

        public boolean isShowMuteButton() {
            return showMuteButton;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }

        public boolean isShowDownloadButton() {
            return showDownloadButton;
        }

        public boolean isShowProgressButton() {
            return showProgressButton;
        }
    }

    /**
     * Report URLs for show and click events; either list is null when its array is missing.
     */
    public static class EventTraking {
        private List<String> reportDataShowUrls;
        private List<String> reportDataClickUrls;

        EventTraking(JSONObject json) {
            reportDataShowUrls = strings(json.optJSONArray("reportDataShowUrls"));
            reportDataClickUrls = strings(json.optJSONArray("reportDataClickUrls"));
        }

        public List<String> getReportDataShowUrls() {
            return reportDataShowUrls;
        }

        public List<String> getReportDataClickUrls() {
            return reportDataClickUrls;
        }
    }
}
