/*
 * Filters ad events and turns them into report records that are sent from a small background pool.
 * onArrival drops null events, events without a platform, and codes for which the platform has no
 * report event name, then queues an automatic runnable. The public report overloads queue manual
 * runnables built from a report bean or from a copied event. Each runnable's run() takes the event
 * path when it holds an event copy and the bean path otherwise. Both paths fill a
 * ReportInfoBuilder and post it through ReportHelper.
 */
package com.valretix.core.bus.station;

import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.commom.parse.AdData;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.bus.AdStation;
import com.valretix.core.report.BaseReportBean;
import com.valretix.core.report.IReportFiller;
import com.valretix.core.report.TheaterReportDataFiller;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.report.info.ReportInfoBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 1.过滤掉不需要汇报的事件
 * 2.处理和组装汇报事件
 * 3.发送汇报
 */
public class ReportStation implements AdStation {

    /**
     * Private so that the only instance is the one the holder class creates the first time
     * getInstance touches it.
     */
    private ReportStation() {
    }

    public static ReportStation getInstance() {
        return ReportStation.SingleTon.instance;
    }

    /**
     * Two fixed threads feed from an unbounded deque, so submissions are never rejected for
     * capacity; with two workers, reports may be posted out of submission order.
     */
    Executor executor = new ThreadPoolExecutor(2,2,0l,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>());

    @Override
    public void onArrival(AdEvent event) {
        if(event == null) {
            return;
        }

        if(event.getPlatform() == null){
            return;
        }

        // An empty report event name means the platform does not report this code, so nothing is
        // queued.
        if(TextUtils.isEmpty(event.getPlatform().getReportEvent(event.getWhat()))){
            return;
        }
        // The runnable's constructor runs here on the caller's thread, so any event copy is taken
        // before the task is queued.
        executor.execute(new AutoReportRunnable(event));
    }


    /**
     * 手动上报入口
     */
    public void report(BaseReportBean data){
        executor.execute(new SelfReportRunnable(data));
    }

    public void report(AdEvent event){
        executor.execute(new SelfReportRunnable(event));
    }

    private static abstract class BaseReportRunnable implements Runnable{

        /**
         * Shared by all event-path reports; SelfReportRunnable declares its own filler for the
         * bean path.
         */
        protected static final IReportFiller reportFiller = new TheaterReportDataFiller();

        /**
         * 依赖于AdEvent的上报，赋值为AdEvent的拷贝
         */
        protected AdEvent adEvent = null;

        @Override
        public void run() {
            // With no event copy the bean path runs. That path is empty here and in
            // AutoReportRunnable, so automatic events that the platform does not allow to be
            // auto-reported are dropped at this point.
            if(adEvent != null){
                report(adEvent);
            } else {
                report();
            }
        }

        /**
         * A null info leaves the builder unchanged; otherwise getBasicInfo is called once per
         * field and must return non-null.
         */
        protected void fillDspInfo(ReportInfoBuilder builder, AdData.AdInfo adInfo){
            if(adInfo != null){
                builder
                        .setBidId(adInfo.getpBidId())
                        .setDspId(adInfo.getpDspId())
                        .setOutBidId(adInfo.getpOutBidId())
                        .setAdId(adInfo.getBasicInfo().getAdId())
                        .setPrice(adInfo.getBasicInfo().getPrice())
                        .setCurrency(adInfo.getBasicInfo().getCurrency())
                        .setOriginalityId(adInfo.getBasicInfo().getOriginalityId())
                        .setChargeType(adInfo.getBasicInfo().getChargeType());
            }
        }

        /**
         * Sets ssp type 1 even when the extra info is not an AdInfo; the DSP fields are added only
         * when it is.
         */
        protected void fillDspInfo(ReportInfoBuilder builder, BasicPlatform basicPlatform){
            builder.setSspType(1);
            if(basicPlatform.getExtraInfo() != null && basicPlatform.getExtraInfo() instanceof AdData.AdInfo){
                fillDspInfo(builder, (AdData.AdInfo)basicPlatform.getExtraInfo());
            }
        }

        protected void report(){};
        protected void report(AdEvent event){
            // 奖励状态事件仅在获得奖励时上报
            if(event.getWhat() == 32 && !((Boolean)event.getParams()).booleanValue()){
                return;
            }
            BasicPlatform platform = event.getPlatform();
            ReportHelper reportHelper = ReportHelper.getInstance();
            ReportInfoBuilder builder = new ReportInfoBuilder();
            builder.setEventType(platform.getReportEvent(event.getWhat()));

            if(!TextUtils.isEmpty(platform.getMediaBlockId())){
                // For platform type 1, report events 03 and 04 send block id -1 instead of the
                // media block id; other types send the media block id whenever it is non-empty.
                if(platform.getPlatformType() == 1){
                    if(!platform.getReportEvent(event.getWhat()).equals("03") &&
                            !platform.getReportEvent(event.getWhat()).equals("04")
                    ){
                        builder.setBlockId(platform.getMediaBlockId());
                    } else {
                        builder.setBlockId("-1");
                    }
                } else {
                    builder.setBlockId(platform.getMediaBlockId());
                }

            }
            if(!TextUtils.isEmpty(platform.getThirdPartyBlockId())){
                builder.setThirdBlockID(platform.getThirdPartyBlockId());
            }

            // A platform named abc with third-party level 2 gets dspId abc2, and a level of 0 or
            // below gives just abc.
            builder.setDspId(platform.getThirdPartyLevel() > 0 ? platform.getName() + platform.getThirdPartyLevel() : platform.getName());
            builder.setDspVersion(String.valueOf(platform.getPlatformVersion()));
            builder.setAdType(platform.getPlatformType());

            // DSP platforms get ssp type 1 plus any AdInfo fields; all others get ssp type 2.
            if(platform.isDSP()){
                fillDspInfo(builder, platform);
            } else {
                builder.setSspType(2);
            }

            // The checker hook runs before user info and cache data are filled in, so it sees only
            // the platform and DSP fields.
            reportHelper.reportChecker(builder);
            reportFiller.fillUserInfo(builder, platform.getPlatformType());
            // Report event 05 adds cache-platform data for every platform type except 4, while
            // event 04 records the request time instead.
            if(platform.getReportEvent(event.getWhat()).equals("05")){
                if(platform.getPlatformType() != 4) {
                    reportFiller.fillCachePlatform(builder, platform.getPlatformType(), platform.getMediaBlockId());
                }
            } else if(platform.getReportEvent(event.getWhat()).equals("04")){
                builder.recordCacheTime(platform.getRequestTime());
            }

            reportHelper.postReport(builder);
        }

    }


    /**
     * 自动上报，依赖于AdEvent
     */
    private static class AutoReportRunnable extends BaseReportRunnable{

        private AutoReportRunnable(AdEvent event){
            super();
            // Only codes the platform supports for auto reporting are copied; otherwise adEvent
            // stays null and run() falls back to the empty report().
            if(event.getPlatform().supportAutoReport(event.getWhat())){
                this.adEvent = AdEvent.copyFrom(event);
            }
        }
    }

    /**
     * 手动上报
     */
    private static class SelfReportRunnable extends BaseReportRunnable{

        /**
         * This shadows the base class filler, so report() below uses this instance.
         */
        private static final IReportFiller reportFiller = new TheaterReportDataFiller();


        public SelfReportRunnable(BaseReportBean data){
            super();
            this.data = data;
        }

        public SelfReportRunnable(AdEvent event){
            super();
            // Manual event reports skip both the auto-report check and onArrival's filters. The
            // event still takes the full event path, including the reward and block-id rules.
            this.adEvent = AdEvent.copyFrom(event);
        }

        BaseReportBean data;

        @Override
        protected void report() {
            ReportHelper reportHelper = ReportHelper.getInstance();
            ReportInfoBuilder builder = new ReportInfoBuilder();
            // data must be non-null, and every field comes from the bean rather than from a
            // platform.
            builder.setEventType(data.getReportEventType());

            if(!TextUtils.isEmpty(data.getOurBlockId())){
                builder.setBlockId(data.getOurBlockId());
            }

            reportFiller.fillUserInfo(builder, data.getPlatformType());

            builder.setSspType(data.getSsType());

            // DSP fields are added only for ssp type 1 with an AdInfo extra.
            if(data.getSsType() == 1 && data.getExtraInfo() != null && data.getExtraInfo() instanceof AdData.AdInfo){
                fillDspInfo(builder, (AdData.AdInfo)data.getExtraInfo());
            }
            reportHelper.postReport(builder);
        }
    }



    /**
     * The nested class is initialised on first access, which makes the instance lazy without
     * explicit locking.
     */
    private static class SingleTon{
        static ReportStation instance = new ReportStation();
    }

}
