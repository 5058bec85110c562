/*
 * Declares the parsed aggregation config of one ad type: its type number, whether a refresh is
 * needed, parsing of a config string into a Result, server and global settings, and the ad space
 * info for each media block id.
 */
package com.valretix.core.crew;

import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.bean.ADSpaceInfo;
import com.valretix.core.crew.bean.Result;

import java.util.Map;
import java.util.Set;

/**
 * The aggregation config of one ad type.
 */
public interface IScript {
    int getADType();

    boolean isNeedRefresh();

    Result parseConfig(String stringConfig);

    AggregationConfigParser.ServerInfo getServerInfo();

    AggregationConfigParser.GlobalConfig getGlobalInfo();

    Map<String, ADSpaceInfo> getADSpaceInfo();

    ADSpaceInfo getADSpaceInfoBy(String mediaBlockId);

    Set<String> getInvalidMediaBlockId();
}
