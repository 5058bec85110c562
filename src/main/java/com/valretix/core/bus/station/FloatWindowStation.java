/*
 * Turns ad lifecycle events into readable status lines for an optional checker plugin that drives
 * a debug floating window. The constructor looks up the plugin once from ModuleManager, and if
 * none is registered every event is ignored. onArrival switches on the event code. The
 * configuration codes pass the event's own code and message through with a block id taken from the
 * platform or from params. The other codes build a line from the platform's level name and
 * third-party block id, adding the error code and message or the elapsed time where relevant.
 * Codes with no case post nothing.
 */
package com.valretix.core.bus.station;

import com.valretix.commom.utils.TimeUtils;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.bus.AdStation;
import com.valretix.ioc.module.ICheckerPlug;
import com.valretix.ioc.module.base.IModule;
import com.valretix.ioc.module.base.ModuleManager;
import com.valretix.platform.base.BasicPlatform;

/**
 * 用于Debug悬浮窗显示
 */
public class FloatWindowStation implements AdStation{
    public static final String SPLIT = "split";
    /**
     * Stays null when no checker module is registered, and onArrival then returns at once for
     * every event.
     */
    private ICheckerPlug mCheck;

    public FloatWindowStation(){
        // The lookup happens only here, so a checker registered after this station is built is
        // never picked up by this instance.
        IModule module = ModuleManager.getInstance().getModule(ICheckerPlug.class);
        if(module != null){
            mCheck = (ICheckerPlug) module;
        }
    }

    @Override
    public void onArrival(AdEvent event) {
        if(mCheck == null){
            return;
        }

        // Every case except 8197 and 8198 reads ids and names from this platform, so events with
        // those codes must carry one.
        BasicPlatform platform = event.getPlatform();

        switch (event.getWhat()) {

            // 配置：媒体广告位
            case 8196:
                mCheck.postPlatformMessage(
                        event.getCode(),
                        platform.getMediaBlockId(),
                        event.getMsg());
                break;
            // 配置：广告位由参数给出
            case 8197:
                // Params is cast to String, so events with this code must carry the block id as a
                // String or the cast throws ClassCastException.
                mCheck.postPlatformMessage(
                        event.getCode(),
                        (String) event.getParams(),
                        event.getMsg());
                break;

            // 配置结果
            case 8198:
                mCheck.postConfigInfo(event.getCode(), event.getMsg());
                break;

            // 请求
            case 128:
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(), platform.getLevelName() + "发出请求，广告位: " + platform.getThirdPartyBlockId()  + "\n");
                break;

            // 加载失败
            case 4098:
                // Elapsed time is the current time minus the platform's request time, in
                // milliseconds, formatted by TimeUtils.covertSecond; a request at 10000 ms that
                // fails at 12500 ms gives 2500 ms.
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(), platform.getLevelName() + "加载失败，广告位: " + platform.getThirdPartyBlockId() + " " +
                        "错误码=" + event.getCode() + " " +
                        "错误信息=" + event.getMsg()
                        +"   历时: "+ TimeUtils.covertSecond(System.currentTimeMillis() -
                        platform.getRequestTime()) + "\n");
                break;

            // 缓存完毕
            case 2:
                // Uses the same elapsed-time rule as the failure case, measured from the same
                // request time.
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),  platform.getLevelName() + "缓存完毕，广告位: " + platform.getThirdPartyBlockId()  +
                        "   历时: "+ TimeUtils.covertSecond(System.currentTimeMillis() -
                        platform.getRequestTime())
                        + "\n");

                break;

            // 加载前检查失败
            case 4097:
                mCheck.postPlatformMessage(platform.getPlatformType(),
                        platform.getMediaBlockId(),
                        platform.getLevelName() + "加载前检查失败，广告位: " + platform.getThirdPartyBlockId()+ " " +
                                "错误码=" + event.getCode() + " "  +
                                "错误信息=" + event.getMsg() + "\n");
                break;

            // 展示失败
            case 4099:

                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),platform.getLevelName() + "展示失败，广告位: " + platform.getThirdPartyBlockId() + " " +
                        "错误码=" + event.getCode() + " " +
                        "错误信息=" + event.getMsg() + "\n");

                break;

            // 展示
            case 4:
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),platform.getLevelName() + "展示，广告位: " + platform.getThirdPartyBlockId() + "\n");

                break;

            // 点击
            case 8:
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),platform.getLevelName() + "被点击，广告位: " + platform.getThirdPartyBlockId() + "\n");
                break;

            // 关闭
            case 16:
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),platform.getLevelName() + "关闭，广告位: " + platform.getThirdPartyBlockId() + "\n");

                break;


            // 奖励状态
            case 32:
                // Params is appended through string conversion; ReportStation reads the same param
                // as a Boolean reward flag.
                mCheck.postPlatformMessage(platform.getPlatformType(), platform.getMediaBlockId(),platform.getLevelName() + "奖励状态: " + event.getParams() + "  广告位: " + platform.getThirdPartyBlockId() + "\n");
                break;

        }
    }
}
