/*
 * Holds the per-event values for one report row and is filled through setters, most of which
 * return this so calls can chain. ReportKVInputHelper.putKVForReport reads it through the getters
 * and writes a JSONObject. There, empty strings become "-1" or null, int fields are written as
 * they are, and device and app values such as app key, brand, model, IMEI, network type and UUID
 * come from ReportClient.sConstance rather than from this object. Int fields that start at -1 are
 * written as -1 when no setter is called.
 */
package com.valretix.report.info;

import java.io.Serializable;

/**
 * Serializable through default serialization, since every field is a String or a primitive.
 */
public class ReportInfoBuilder implements Serializable {

    //是	string	竞价ID	点击或者展现触发上报时有，其他时候可以没有
    private String bidId;
    //	否	string	出价Id	点击或者展现有，其他可以没有
    private String outBidId;
    //	是	string	广告ID	（DMP平台的广告ID必传）
    private String adId;
    //	是	string	小卡Id（投放分组Id）	同上（DMP平台的该字段可以是广告组ID或者是投放策略ID）
    private String blockId;
    //	否	string	ssp投放分组Id	第三方ssp平台投放分组放在这里
    private String thirdBlockID;
    //	是	string	应用key	App的唯一识别码
    private String appKey;
    //	否	int	广告样式	取值：0 插屏；1开屏；2：激励视频；3：Banner广告
    private int adType = -1;
    //	是	string	事件类型
    private String eventType;
    //	是	string	手机品牌	-
    private String brand;
    //	是	string	手机型号	-
    private String model;
    //	是	string	IMEI	移动终端的唯一识别码
    private String imei;
    //	是	string	IMSI	国际移动用户识别码
    private String imsi;
    //	是	Int	网络类型	取值：0：无网络；1：有线；2：wifi；3：蜂窝；4：2G网络；5：3G网络；6：4G网络
    private int netType = -1;
    //	是	Int	运营商	取值：1中国移动；2中国联通；3中国电信；4中国铁通；5中国卫通；6中国网通；0其他运营商
    private int operator = -1;
    //	是	Int	操作系统	取值：1：Android；2：IOS；3：WP
    private int platform = -1;
    //	是	String	分辨率	显示屏宽*显示屏高
    private String resolution;
    //	是	String	UUID	终端的唯一识别码
    private String uuid;
    //	是	string	App版本号	应用的当前版本号
    private String appVersion;
    //	是	string	SDK版本号
    private String sdkVersion;
    //	否	Float	出价	（DSP返回报文，需要填上）
    private float price;
    //	否	Int	币种
    private int currency = -1;
    //	否	Int	计费类型	取值：1：cpm,2：cpc,3：cpt
    private int chargeType = -1;
    //	否	string	DSP版本号	取值：dsp1.1, dsp1.2, dsp2.0,从请求报文入参数请求报文版本号得到。
    private String dspVersion;
    //	否	int	ssp请求协议类型
    private int sspType = -1;
    //	是	string	渠道Id
    private String chanenelId;
    //	否	string	原创ID
    private String originalityId;
    //	否	int	广告子类型
    private int adSubType;
    //	是	int	使用时间
    private int userTime;
    //	否	int	点击行为
    private int pointX = -1;
    //	否	int	点击行为
    private int pointY = -1;
    //	否	String	唯一会话Id
    private String sessionId;
    //	是	Int	事件序号（自然数，表示播放第几次或者点击多少次）
    private int eventSort = 0;
    //	是	Int	事件发生时间间隔
    private int eventTime = 0;
    //	是	Int	客户端报告时间
    private int clientTime = 0;
    //	否	String	事件数据	扩展事件字段，根据不同广告、不同类型事件，发生不同的动作、届时补全
    private String eventValue;
    //	否	int	用户类型	1：用户类型为新用户，2：老用户
    private int userType;
    //	是	String	版本编号	请求返回的版本号
    private String configId;
    //	否	int	服务提供商标记
    private int providerId = -1;
    //	是	long	请求时间	毫秒时间戳
    private long startRequestTime = 0;
    //	是	long	缓存时间	毫秒时间戳
    private long cacheTime = 0;


    /**
     * putKVForReport writes the fixed string "1" under providerId instead of this value.
     */
    public int getProviderId() {
        return providerId;
    }

    public ReportInfoBuilder setProviderId(int providerId) {
        this.providerId = providerId;
        return this;
    }

    public String getBidId() {
        return bidId;
    }

    /**
     * An empty or null bidId is sent as "-1"; outBidId, dspId, adId, blockId and thirdBlockID
     * follow the same rule.
     */
    public ReportInfoBuilder setBidId(String bidId) {
        this.bidId = bidId;
        return this;
    }

    public String getOutBidId() {
        return outBidId;
    }

    public ReportInfoBuilder setOutBidId(String outBidId) {
        this.outBidId = outBidId;
        return this;
    }

    public String getDspId() {
        return dspId;
    }

    /**
     * Chainable like the other String setters; the backing field is declared below these
     * accessors.
     */
    public ReportInfoBuilder setDspId(String dspId) {
        this.dspId = dspId;
        return this;
    }

    private String dspId;

    public String getAdId() {
        return adId;
    }

    public ReportInfoBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getBlockId() {
        return blockId;
    }

    public ReportInfoBuilder setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    /**
     * Sent under the JSON key "thirdBlockId", spelled with a lowercase d.
     */
    public String getThirdBlockID() {
        return thirdBlockID;
    }

    public ReportInfoBuilder setThirdBlockID(String thirdBlockID) {
        this.thirdBlockID = thirdBlockID;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The report takes appKey from ReportClient.sConstance, so this value does not reach the JSON
     * written by putKVForReport.
     */
    public ReportInfoBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * adType keys the eventSort counters in ReportClient.sConstance. With the default -1, the
     * first PLAY finds no key -1 in the play map, stores 1 and sends eventSort 1; the next PLAY
     * sends 2.
     */
    public ReportInfoBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Must be non-null before putKVForReport runs, because it calls getEventType().equals(...) and
     * only JSONException is caught there.
     */
    public ReportInfoBuilder setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public ReportInfoBuilder setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getModel() {
        return model;
    }

    public ReportInfoBuilder setModel(String model) {
        this.model = model;
        return this;
    }

    public String getImei() {
        return imei;
    }

    /**
     * The report sends constant.getImei(); brand, model, IMSI, operator and network type also come
     * from ReportClient.sConstance or SystemUtil.
     */
    public ReportInfoBuilder setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getImsi() {
        return imsi;
    }

    public ReportInfoBuilder setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public int getNetType() {
        return netType;
    }

    public ReportInfoBuilder setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public int getOperator() {
        return operator;
    }

    public ReportInfoBuilder setOperator(int operator) {
        this.operator = operator;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * The report always writes platform 1, whatever is set here.
     */
    public ReportInfoBuilder setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public ReportInfoBuilder setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public ReportInfoBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ReportInfoBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * The report writes a fixed version string under sdkVersion instead of this field.
     */
    public ReportInfoBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }


    public float getPrice() {
        return price;
    }

    /**
     * Defaults to 0 and is written as a float without substitution.
     */
    public ReportInfoBuilder setPrice(float price) {
        this.price = price;
        return this;
    }

    public int getCurrency() {
        return currency;
    }

    public ReportInfoBuilder setCurrency(int currency) {
        this.currency = currency;
        return this;
    }

    public int getChargeType() {
        return chargeType;
    }

    public ReportInfoBuilder setChargeType(int chargeType) {
        this.chargeType = chargeType;
        return this;
    }

    public String getDspVersion() {
        return dspVersion;
    }

    /**
     * An empty dspVersion is sent as "-1".
     */
    public ReportInfoBuilder setDspVersion(String dspVersion) {
        this.dspVersion = dspVersion;
        return this;
    }

    public int getSspType() {
        return sspType;
    }

    public ReportInfoBuilder setSspType(int sspType) {
        this.sspType = sspType;
        return this;
    }

    public String getChanenelId() {
        return chanenelId;
    }

    /**
     * The report's "cid" value comes from ReportClient.sConstance, not from this field.
     */
    public ReportInfoBuilder setChanenelId(String chanenelId) {
        this.chanenelId = chanenelId;
        return this;
    }

    public String getOriginalityId() {
        return originalityId;
    }

    /**
     * An empty originalityId is sent as "-1".
     */
    public ReportInfoBuilder setOriginalityId(String originalityId) {
        this.originalityId = originalityId;
        return this;
    }

    public int getAdSubType() {
        return adSubType;
    }

    /**
     * Returns void, so it ends a setter chain; the same holds for setPointX, setPointY,
     * setEventSort, setClientTime, setEventValue, setUserType and setConfigId.
     */
    public void setAdSubType(int adSubType) {
        this.adSubType = adSubType;
    }

    public int getUserTime() {
        return userTime;
    }

    /**
     * Sent under the JSON key "usedTime".
     */
    public ReportInfoBuilder setUserTime(int userTime) {
        this.userTime = userTime;
        return this;
    }


    public int getPointX() {
        return pointX;
    }

    /**
     * A coordinate left at the default -1 is sent as -1.
     */
    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * When this is empty, the report falls back to the session id held in ReportClient.sConstance.
     */
    public ReportInfoBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public int getEventSort() {
        return eventSort;
    }

    /**
     * For PLAY, CLICK and 17xx events, the report writes eventSort from its own per-adType
     * counters in ReportClient.sConstance.
     */
    public void setEventSort(int eventSort) {
        this.eventSort = eventSort;
    }

    public int getEventTime() {
        return eventTime;
    }

    /**
     * A value above 0 is sent as is. At 0 or below, the report sends the milliseconds since the
     * landing time, for example 1500 when landing was 1.5 s ago. INIT_SDK with adType 0 always
     * sends 0.
     */
    public ReportInfoBuilder setEventTime(int eventTime) {
        this.eventTime = eventTime;
        return this;
    }

    public int getClientTime() {
        return clientTime;
    }

    /**
     * The report sends (current time in ms plus draft time) / 1000 as clientTime, so a value set
     * here is replaced.
     */
    public void setClientTime(int clientTime) {
        this.clientTime = clientTime;
    }

    public String getEventValue() {
        return eventValue;
    }

    /**
     * An empty eventValue is sent as "-1".
     */
    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Defaults to 0 and is written as an int.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getConfigId() {
        return configId;
    }

    /**
     * An empty configId is put as null, and JSONObject.put with null removes the configId key.
     */
    public void setConfigId(String configId) {
        this.configId = configId;
    }

    /**
     * A value of 0 makes the report leave out both requestTime and cacheTime.
     */
    public long getStartRequestTime() {
        return startRequestTime;
    }

    /**
     * Stores the caller's request start and stamps cacheTime with the current epoch milliseconds,
     * so the difference is the time taken to cache: a start 800 ms ago gives cacheTime -
     * startRequestTime = 800. Passing 0 leaves both keys out of the report.
     */
    public ReportInfoBuilder recordCacheTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
        this.cacheTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Stays 0 until recordCacheTime is called.
     */
    public long getCacheTime() {
        return cacheTime;
    }
}
