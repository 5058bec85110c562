/*
 * Base class for a DSP plan. The constructor copies the bid, DSP and out-bid ids, takes the
 * landing-page HTML URL from the extra info and the remaining values from the basic info of one
 * AdData.AdInfo, then asks the subclass for its ad type. Subclasses name the essential and
 * additional resource URLs and the save directory; AdxMedia reads these together with getTimeout
 * when it downloads the plan. Most copied values have a getter and a setter; adType has only a
 * getter. localLandingFilePath starts out unset and gets a value only through its setter.
 */
package com.valretix.room.valretix.adx.base;

import com.valretix.commom.parse.AdData;

import java.io.Serializable;
import java.util.List;

/**
 * dsp计划，所有dsp计划的父类
 */
public abstract class AdxPlan implements Serializable {

    protected String bidId;//竞价ID
    protected String dspId;//dspID
    protected String pOutBidId; // outBidId
    protected String htmlUrl; //落地页下载地址
    protected int chargeType; //计费类型
    protected int currency; //货币单位
    protected float price; //计费金额
    protected String adid;//广告ID
    protected String adUnitId;//广告单元ID
    protected String originalityId;//创意ID
    protected String adName;//广告名称
    protected String adDesc;//广告描述
    /**
     * The constructor overwrites this empty default with whatever the basic info returns.
     */
    protected String targetUrl = ""; //执行点击动作的目标地址
    protected String apkMd5 = ""; // APK的md5
    protected int jumpType;//跳转的类型
    protected String deepLink; //deeplink 链接
    protected String packageName; //包名
    protected String iconUrl;
    /**
     * This evaluates to 60000. AdxMedia passes it to the downloader unchanged. There is no setter,
     * so a subclass changes it by assigning the field.
     */
    protected long timeout = 1 * 60 * 1000; // 默认下载超时限制
    protected int adType;
    protected String localLandingFilePath; // 下载好之后落地页的路径

    /**
     * Both getExtraInfo() and getBasicInfo() are dereferenced without checks, so the AdInfo must
     * carry both. AdxConfig already removes plans that lack basic info.
     */
    public AdxPlan(AdData.AdInfo planBean) {
        bidId = planBean.getpBidId();
        dspId = planBean.getpDspId();
        pOutBidId = planBean.getpOutBidId();
        htmlUrl = planBean.getExtraInfo().getHtmlUrl();
        chargeType = planBean.getBasicInfo().getChargeType();
        currency = planBean.getBasicInfo().getCurrency();
        price = planBean.getBasicInfo().getPrice();
        adid = planBean.getBasicInfo().getAdId();
        adUnitId = planBean.getBasicInfo().getAdUnitId();

        originalityId = planBean.getBasicInfo().getOriginalityId();
        adName = planBean.getBasicInfo().getAdName();
        adDesc = planBean.getBasicInfo().getAdDesc();
        targetUrl = planBean.getBasicInfo().getTargetUrl();

        // The APK checksum comes from the basic info's file sum.
        apkMd5 = planBean.getBasicInfo().getFileSum();

        jumpType = planBean.getBasicInfo().getJumpType();
        deepLink = planBean.getBasicInfo().getDeepLink();
        packageName = planBean.getBasicInfo().getPackageName();
        iconUrl = planBean.getBasicInfo().getIconUrl();
        // adType() is overridable and is called from this constructor, before subclass field
        // initializers run, so an override should return a constant.
        adType = adType();
    }

    /**
     * 获取计划下载素材的最大超时时间
     */
    public long getTimeout() {
        return timeout;
    }


    /**
     * 获取必备的资源地址
     *
     * @return 资源地址
     */
    public abstract List<String> getEssentialResUrl();

    /**
     * 获取非必备的资源：如视频
     *
     * @return 资源地址
     */
    public abstract List<String> getAdditionalResUrl();

    /**
     * 获取保存资源的文件夹的路径
     *
     * @return 路径
     */
    public abstract String getSaveDirPath();

    /**
     * 计划的类型
     *
     * @return 对应的广告类型
     */
    protected abstract int adType();

    /**
     * 压缩包下载父路径
     *
     * @return 路径
     */
    public String zipRoot() {
        // This is a relative path ending in a slash; subclasses may override it.
        return "Zip/";
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getOriginalityId() {
        return originalityId;
    }

    public void setOriginalityId(String originalityId) {
        this.originalityId = originalityId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalLandingFilePath() {
        return localLandingFilePath;
    }

    /**
     * This setter is the only place localLandingFilePath gets a value; until it is called, the
     * field is null.
     */
    public void setLocalLandingFilePath(String localLandingFilePath) {
        this.localLandingFilePath = localLandingFilePath;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    /**
     * There is no setter: the value is fixed at construction from adType().
     */
    public int getAdType() {
        return adType;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public String getpOutBidId() {
        return pOutBidId;
    }

    public void setpOutBidId(String pOutBidId) {
        this.pOutBidId = pOutBidId;
    }
}
