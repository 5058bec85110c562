/*
 * Holds eight comma-separated platform names in a single static string.
 */
package com.valretix.dynamic;

public class ChannelInfo {

    static public String sPlatformNames = "Alliance,Valretix,GDT,Toutiao,Baidu,Sigmob,Mobvistax,Kuaishou";

}
