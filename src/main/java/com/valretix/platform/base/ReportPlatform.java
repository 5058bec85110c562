/*
 * Defines the event codes used by platform adapters and a per-instance bit mask that decides which
 * events are reported automatically. The auto-report events are single bits from 1<<1 to 1<<7, all
 * inside the 8-bit mask, which starts with every bit set. Codes from 4097 up have bits above the
 * mask, so supportAutoReport returns false for them. A static table maps some codes to two-digit
 * report strings.
 */
package com.valretix.platform.base;

import java.util.HashMap;
import java.util.Map;

public abstract class ReportPlatform extends AtomPlatform implements IReportPlatform {

    // 自动上报时使用的用户自定义字段 extra
    public static final int AD_PRELOAD_FAILED = 4097;

    public static final int AD_LOAD_FAILED = 4098;

    public static final int AD_SHOW_FAILED = 4099;

    public static final int AD_SDK_SHOW = 4100;
    public static final int AD_SDK_INIT_FAILED = 4101;
    public static final int AD_TICK = 4102;

    // 消耗事件
    public static final int AD_CONSUME = 4103;

    public static final int AD_RESET_SELF = 4104;

    public static final int AD_UNLOCK = 8193;

    /** 联想视频广告已开始请求广告 */
    public static final int AD_LENOVO_VIDEO_STATED = 8194;

    public static final int AD_DEBUG_INFO = 8195;

    public static final int AD_FLOAT_WINDOW_PLATFORM_INFO = 8196;

    public static final int AD_FLOAT_WINDOW_PLATFORM_EASY_INFO = 8197;

    public static final int AD_FLOAT_WINDOW_CONFIG_INFO = 8198;

    // 自动上报时使用的扩展报表类型

    /** 广告缓存已响应 */
    public static final int AD_CACHE_START = 1 << 7;

    // 自动上报时使用的报表类型

    /** 广告缓存成功 */
    public static final int AD_CACHE_READY = 1 << 1;
    /** 广告开始播放 */
    public static final int AD_PLAY = 1 << 2;
    /** 广告点击 */
    public static final int AD_CLICK = 1 << 3;
    /** 广告关闭 */
    public static final int AD_CLOSE = 1 << 4;
    /** 广告完整播放 */
    public static final int AD_REWARD = 1 << 5;

    /** 广告跳过 */
    public static final int AD_SKIP = 1 << 6;

    /**
     * With size 8 the mask is (1<<8)-1 = 255, covering bits 0 to 7.
     */
    protected static int REPORT_SIZE = 8;

    /**
     * Computed per instance when it is constructed, from the static REPORT_SIZE.
     */
    protected int REPORT_MASK = (1 << REPORT_SIZE) - 1;

    private static final Map<Integer, String> mReportEvent = new HashMap<>();

    protected void cancelAutoReport(int event) {
        // Clears every bit set in event. For example, a mask of 255 with AD_CLICK (8) becomes 247,
        // and OR-ed events clear several bits at once.
        this.REPORT_MASK = this.REPORT_MASK & (~event);
    }

    @Override
    public String getReportEvent(int eventType) {
        // Returns null for codes missing from the table, such as AD_TICK.
        return mReportEvent.get(eventType);
    }

    @Override
    public int getEventMask(int eventType) {
        // Returns the whole mask, whatever eventType is passed.
        return REPORT_MASK;
    }

    @Override
    public boolean supportAutoReport(int eventType) {
        // True only when every bit of eventType is set in the mask. With mask 247, AD_CLICK (8)
        // gives 8^0=8, so false, while AD_PLAY (4) gives 4^4=0, so true. An eventType of 0 is
        // always true.
        return (eventType ^ (REPORT_MASK & eventType)) == 0;
    }

    @Override
    public int getReportBitMask() {
        return REPORT_MASK;
    }

    static {
        // Filled once when the class loads and shared by every instance. AD_SDK_SHOW has a report
        // string even though it is not a mask bit.
        mReportEvent.put(AD_CACHE_READY, "04");
        mReportEvent.put(AD_PLAY, "05");
        mReportEvent.put(AD_CLICK, "06");
        mReportEvent.put(AD_CLOSE, "07");
        mReportEvent.put(AD_REWARD, "08");
        mReportEvent.put(AD_CACHE_START, "03");
        mReportEvent.put(AD_SDK_SHOW, "14");
        mReportEvent.put(AD_SKIP, "16");
    }
}
