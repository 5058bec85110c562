/*
 * Defines the string codes that go into the eventType field of a report: two-digit codes for ad
 * lifecycle steps, 6x codes for SDK and material steps, 4x codes for download and install, and
 * four-digit 17xx codes for request outcomes. ReportKVInputHelper.putKVForReport compares
 * eventType with PLAY and CLICK by string equality and checks for the "17" prefix. Each code must
 * therefore stay a string, and any new code that begins with "17" is counted together with the
 * request-outcome reports.
 */
package com.valretix.report.info;

/**
 * Holds only static constants. In putKVForReport, PLAY and CLICK each advance their own eventSort
 * counter per adType, and INIT_SDK with adType 0 reports an eventTime of 0.
 */
public class PointEventType {

    /**
     * Kept as a string so the leading zero survives: "01".equals("1") is false.
     */
    public static final String REQUEST_CONFIG = "01";

    /**
     * 第三方sdk初始化开始（属于提前初始化插屏开屏）
     */
    public static final String THIRD_PART_INIT = "61";
    /**
     * 配置拉取完成
     */
    public static final String CONFIG_READY = "02";
    /**
     * 开始缓存广告素材资源（区分插屏开屏，激励）
     */
    public static final String CACHE_START = "03";
    /**
     * 缓存完成（区分插屏开屏，激励）
     */
    public static final String CACHE_READY = "04";
    /**
     * 播放(或是开屏素材展示成功)
     */
    public static final String PLAY = "05";
    /**
     * 点击（或是开屏用户跳过后进入广告落地页事件）
     */
    public static final String CLICK = "06";
    /**
     * 广告关闭（区分插屏、开屏）
     */
    public static final String CLOSE = "07";
    /**
     * 激励到账（激励视频才有），奖励或是回调给业务放
     */
    public static final String REWARD = "08";
    /**
     * 重播（激励视频有播放完成，没有下载类应用点击下载事件，才允许重播）
     */
    public static final String REPLAY = "09";
    /**
     * 应用内浏览器打开/跳转落地页
     */
    public static final String JUMP_APP_BROWSER = "10";
    /**
     * 跳转到系统内部浏览器打开落地页
     */
    public static final String JUMP_INTE_BROWSER = "11";
    /**
     * 跳转到三方应用市场的应用详情页
     */
    public static final String JUMP_MARKET = "12";

    /**
     * 请求下载素材（视频或者图片）
     */
    public static final String REQUEST_AD_RESOURCE = "62";

    /**
     * 成功下载素材（视频或者图片）
     */
    public static final String REQUEST_AD_RESOURCE_SUCCESS = "63";

    /**
     * sdk show成功
     */
    public static final String OUR_SDK_SHOW = "64";

    /**
     * sdk show成功
     */
    public static final String SDK_SHOW = "14";

    /**
     * 初始化sdk成功
     */
    public static final String INIT_SDK = "15";

    /**
     * 跳过
     */
    public static final String SKIP = "16";

    /**
     * 退出事件
     */
    public static final String EXIT = "18";

    // ====================数据错误报告==============================
    //请求最终正常返回个平台
    public static final String NORMAL = "1700";
    //返回的广告参数有错误
    public static final String PARAM_ERROR = "1701";
    //没有可用平台
    public static final String NO_PLATFORM = "1702";
    //其他网络请求异常
    public static final String NETWORK_ERROR = "1703";
    //上报计数策略上报 展示超过上限
    public static final String IMPRESSION_UPPER = "1704";
    //上报计数策略 ， 随机未命中
    public static final String RANDOM_FAILED = "1705";
    //上报计数策略 ， 广告主媒体维度的展示达到上限
    public static final String ADVERTISER_IMPRESSION_UPPER = "1706";

    //=====================下载、安装行为上报事件======================

    /**
     * 点击下载
     */
    public static final String DOWNLOAD_APP = "41";

    /**
     * 下载完成
     */
    public static final String DOWNLOAD_APP_SUCCESS = "42";

    /**
     * 点击安装
     */
    public static final String INSTALL_APP = "43";

    /**
     * 安装完成
     */
    public static final String INSTALL_APP_SUCCESS = "44";
}
