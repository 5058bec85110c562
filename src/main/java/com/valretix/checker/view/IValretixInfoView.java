package com.valretix.checker.view;

import com.valretix.checker.bean.CacheBean;
import com.valretix.checker.bean.LogBean;

/**
 * A checker view that receives what the SDK reports.
 */
public interface IValretixInfoView {

    void receiveCacheStatus(CacheBean cacheBean);

    void receiveConfig(int adType, String config);

    void receiveConfigId(String configId);

    void receiveCallCallLog(int adtype, String mediaBlockId, String msg);

    void receiveLog(LogBean logBean);
}
