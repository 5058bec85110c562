package com.valretix.room.gdt.platform.nativead;

/**
 * describe:
 *
 * 广点通-模板渲染v2.0-模板渲染
 */
public class ExpressGDTNativeAdV2 extends ExpressGDTNativeAd {

}
