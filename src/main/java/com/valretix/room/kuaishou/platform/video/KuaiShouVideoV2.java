/*
 * Behaves exactly like KuaiShouVideo except for its log tag, which replaces the parent tag only
 * after super.init, so logs written during init still use the parent tag.
 */
package com.valretix.room.kuaishou.platform.video;

public class KuaiShouVideoV2 extends KuaiShouVideo {

    @Override
    public void init(String uniqueKey, String appId, String appSecret, String mediaBlockId,
                     int sortId, boolean isTest, boolean isS2SCallBack) {
        super.init(uniqueKey, appId, appSecret, mediaBlockId, sortId, isTest, isS2SCallBack);
        TAG = "ValretixAds_KuaiShouVideo2";
    }
}
