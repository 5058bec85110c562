package com.valretix.core.bus;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.station.FloatWindowStation;
import com.valretix.core.bus.station.ReportStation;
import com.valretix.platform.base.BasicPlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries platform events to the stations (report, float window) and to the dispatcher of the
 * platform's ad type, synchronously on the caller's thread.
 */
public class AdBus {
    private static final String TAG = "ValretixAds_AdBus";
    private static volatile AdBus sInstance;
    private final Map<Integer, AdEventDispatcher> mDispatchers = new ConcurrentHashMap<>();
    private final AdStation[] mStations;

    /**
     * The float window station looks up the checker module here, so the modules must be registered
     * before the bus is first used.
     */
    private AdBus() {
        mStations = new AdStation[]{ReportStation.getInstance(), new FloatWindowStation()};
    }

    public static AdBus getInstance() {
        if (sInstance == null) {
            synchronized (AdBus.class) {
                if (sInstance == null) {
                    sInstance = new AdBus();
                }
            }
        }
        return sInstance;
    }

    public void register(int adType, AdEventDispatcher dispatcher) {
        mDispatchers.put(adType, dispatcher);
    }

    public void onEvent(AdEvent event) {
        toStations(event);
        if (event.getPlatform() == null) {
            return;
        }
        AdEventDispatcher dispatcher = mDispatchers.get(event.getPlatform().getPlatformType());
        if (dispatcher != null) {
            dispatcher.dispatchEvent(event);
        }
    }

    /**
     * Goes to the stations only, because the platform may be null.
     */
    public void postSimplyInfoToStation(BasicPlatform platform, int what, int code, String msg) {
        toStations(AdEvent.obtain(platform, what).setCode(code).setMsg(msg));
    }

    public void postFloatInfo(String mediaBlockId, int adType, String msg) {
        toStations(AdEvent.obtain(null, 8197).setCode(adType).setParams(mediaBlockId).setMsg(msg));
    }

    public void postDebugInfo(BasicPlatform platform, String msg) {
        LogUtil.d(TAG, (platform == null ? "" : platform.getLevelName() + ": ") + msg);
    }

    private void toStations(AdEvent event) {
        for (AdStation station : mStations) {
            station.onArrival(event);
        }
    }
}
