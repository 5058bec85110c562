/*
 * Carries the fields of one report event: event type, our block id, ssType, platform type and an
 * untyped extra payload. The constructor sets only the event type and platform type. Block id
 * therefore starts as an empty string and ssType as 2 until a setter changes them. The block id,
 * platform and ssType setters return this so calls can be chained, while the event type and extra
 * info setters return nothing.
 */
package com.valretix.core.report;

public class BaseReportBean {
    //上报的事件
    private String reportEventType = "";
    //广告块id
    private String ourBlockId = "";
    //Daes块广告类型，视频或插屏
    private int ssType = 2;
    //广告来源sdk类型
    private int platformType;
    //额外信息
    private Object extraInfo;

    public BaseReportBean(String reportEventType, int platformType) {
        this.reportEventType = reportEventType;
        this.platformType = platformType;

    }


    public String getReportEventType() {
        return reportEventType;
    }

    public void setReportEventType(String reportEventType) {
        this.reportEventType = reportEventType;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public BaseReportBean setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
        return this;
    }

    public int getPlatformType() {
        return platformType;
    }

    public BaseReportBean setPlatformType(int platformType) {
        this.platformType = platformType;
        return this;
    }

    public int getSsType() {
        return ssType;
    }

    public BaseReportBean setSsType(int ssType) {
        this.ssType = ssType;
        return this;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }
}
