package com.valretix.room.gdt.platform.nativead;

/**
 * describe:
 *
 * 广点通-信息流v2.0-信息流自渲染
 */
public class FixedGDTNativeAdV2 extends FixedGDTNativeAd {

}
