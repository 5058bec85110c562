/*
 * Holds the channel name and SDK version strings for each ad network as constants, one nested
 * interface per network, and builds a private name-to-version HashMap from them once, in the
 * static initializer, when the class is first initialized. Each interface exposes NAME and
 * VERSION, and some add variant names (_CY, _YS, _V2, _V3 and older spellings) that share that
 * interface's VERSION. Interface fields are implicitly public static final, and string literals
 * are compile-time constants, so callers get the values inlined; changing a value here takes
 * effect in a caller only after that caller is recompiled.
 */
package com.valretix.commom.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道名称与SDK版本配置
 */
public final class PlatformConfigs {

    /**
     * A plain comma; if passed to String.split a comma has no special regex meaning, so it splits
     * literally.
     */
    public static final String SPAN = ","; //分隔符

    /**
     * Keyed by channel name, with that channel's VERSION as the value, and filled only by the
     * static block below. Class initialization runs once under the JVM's initialization lock, so
     * reads made after it finishes see the whole map even though HashMap is not synchronized.
     */
    private static Map<String, String> sdkVersionMap = new HashMap<String, String>();

    public interface Klein{
        String NAME = "Klein"; //渠道名称
        String VERSION = "1.1.52"; // 版本号
    }
    public interface Shunwan{
        String NAME = "Shunwan"; //渠道名称
        String VERSION = "1.0.30"; // 版本号
    }
    public interface QYS{
        String NAME = "QYS"; //渠道名称
        String VERSION = "3.1.8"; // 版本号
    }
    /**
     * These four names share one VERSION, and none of them is put into sdkVersionMap below.
     */
    public interface Kuaishou{ //快手
        String NAME = "Kuaishou"; //渠道名称
        String NAME_CY = "Kuaishou_CY"; //渠道名称裂变
        String NAME_V2 = "Kuaishou_V2"; //渠道名称
        String NAME_CY_V2 = "Kuaishou_CY_V2"; //渠道名称裂变
        String VERSION = "3.3.8"; // 版本号
    }
    public interface Domob{
        String NAME = "Domob";
        String VERSION = "2.1.2";
    }
    public interface Duoku { //多酷
        String NAME = "Duoku"; //多酷渠道名称
        String VERSION = "3.1.5.0731"; // 版本号
    }
    public interface TxCloudTrial { //腾讯云试玩
        String NAME = "Txshiwan"; //渠道名称
        String VERSION = "1.0.5"; // 版本号
    }

    public interface XiaoMi { //小米
        String NAME = "Xiaomi"; //渠道名称
        String VERSION = "1.5.6"; // 版本号 英文点(.)分割
        String NAME_V2 = "Xiaomi_V2"; //渠道名称
    }
    public interface Vivo {
        String NAME = "Vivo"; //渠道名称
        String NAME_CY = "Vivo_CY"; //渠道名称裂变
        String NAME_YS = "Vivo_YS"; //渠道名称严选
        String VERSION = "4.4.2.4"; // 版本号 英文点(.)分割
    }
    /**
     * OPPOX and OPPO use the same NAME and NAME_CY strings but different VERSION values (3.7.7 and
     * 3.6.5). The map below stores OPPO.VERSION under "Oppo", so OPPOX.VERSION is reachable only
     * through the constant itself.
     */
    public interface OPPOX {
        String NAME = "Oppo"; //渠道名称
        String NAME_CY = "Oppo_CY"; //渠道名称裂变
        String NAME_V2 = "Oppo_V2"; //渠道名称
        String VERSION = "3.7.7"; // 版本号 英文点(.)分割
    }
    public interface OPPO {
        String NAME = "Oppo"; //渠道名称
        String NAME_CY = "Oppo_CY"; //渠道名称裂变
        String NAME_YS = "Oppo_YS"; //渠道名称严选
        String VERSION = "3.6.5"; // 版本号 英文点(.)分割
    }
    public interface MeiZu {
        String NAME = "Meizu"; //渠道名称
        String VERSION = "2.8.1.2"; // 版本号
    }
    public interface MeiZuAlliance {
        String NAME = "MeizuAllicnce"; //渠道名称
        String VERSION = "6.5.0.0"; // 版本号
    }

    public interface Alliance {
        String NAME = "Alliance"; //渠道名称
        String VERSION = "6.5.0.0"; // 版本号
    }

    public interface Lenovo {
        String NAME = "LenovoAd"; //渠道名称
        String VERSION = "3.3.0"; // 版本号
    }

    public interface Huawei{
        String NAME = "Huawei"; //渠道名称
        String NAME_CY = "Huawei_CY"; //渠道名称裂变
        String NAME_V2 = "Huawei_V2"; //渠道名称
        String VERSION = "13.4.41.301"; // 版本号
    }
    public interface Aliyun {
        String NAME = "Aliyun"; //渠道名称
        String VERSION = "2.12.14"; // 版本号
        /**
         * The common module has its own name and version, but only NAME is registered in the map,
         * so "Aliyun-common" has no entry there.
         */
        String COMMON_NAME = "Aliyun-common"; //公共渠道名称
        String COMMON_VERSION = "2.4.31"; // 版本号
    }

    public interface TapJoy{
        String NAME = "Tapjoy";
        String VERSION = "11.11.0";
    }

    public interface IronSource{
        /**
         * The map key for this network is "Supersonic", not the interface name, so a lookup must
         * use this constant.
         */
        String NAME = "Supersonic";
        String VERSION = "6.7.3";
    }
    public interface Facebook{
        String NAME = "Facebook";
        String VERSION = "5.3.1";
    }
    public interface ChartBoost{
        String NAME = "Chartboost";
        String VERSION = "6.5.1";
    }
	public interface InMobi {
		String NAME = "Inmobi"; //渠道名称
        String NAME_CY = "Inmobi_CY"; //渠道名称裂变
	    /**
	     * The older name uses a hyphen where NAME_CY uses an underscore; they are different
	     * strings and would be different map keys.
	     */
	    String NAME_CY_OLD = "Inmobi-CY"; //渠道名称裂变(历史名称)
		String VERSION = "8.1.1"; // 版本号
	}
	public interface Adcolony {
		String NAME = "Adcolony"; //渠道名称
		String VERSION = "3.3.10"; // 版本号
	}
	public interface Applovin {
		String NAME = "Applovin"; //渠道名称
		String VERSION = "9.7.1"; // 版本号
	}
	public interface AdMob {
		String NAME = "AdMob"; //渠道名称
		String VERSION = "17.1.3"; // 版本号
	}
	public interface Vungle {
		String NAME = "Vungle"; //渠道名称
		String VERSION = "6.3.18"; // 版本号
	}

    public interface XinYi {
        String NAME = "XinYi"; //渠道名称
        String VERSION = "2.2.0"; // 版本号
    }

    public interface Tuia {
        String NAME = "Tuia"; //渠道名称
        String VERSION = "2.0.1.0"; // 版本号
    }

	/**
	 * MintegralX shares all three name strings with Mintegral below. The map stores
	 * Mintegral.VERSION (10.8.1) under "Mobvista", not this 15.3.02.
	 */
	public interface MintegralX {
		String NAME = "Mobvista"; //渠道名称
		String NAME_CY = "Mobvista_CY"; //渠道名称裂变
	    String NAME_CY_OLD = "Mobvista-CY"; //渠道名称裂变(历史名称)
		String VERSION = "15.3.02"; // 版本号
	}

	public interface Mintegral {
		String NAME = "Mobvista"; //渠道名称
		String NAME_CY = "Mobvista_CY"; //渠道名称裂变
        String NAME_CY_OLD = "Mobvista-CY"; //渠道名称裂变(历史名称)
		String VERSION = "10.8.1"; // 版本号
	}
	public interface Oneway {
		String NAME = "Oneway"; //渠道名称
		String VERSION = "2.4.0"; // 版本号
	}
	public interface Unity {
		String NAME = "Unity"; //渠道名称
        String NAME_CY = "Unity_CY"; //渠道名称裂变
	    String NAME_CY_OLD = "Unity-CY"; //渠道名称裂变(历史名称)
		String VERSION = "3.0.1"; // 版本号
	}
	public interface Uniplay {
		String NAME = "Uniplay"; //渠道名称
        String NAME_CY = "Uniplay_CY"; //渠道名称
		String VERSION = "6.2.7"; // 版本号
	}
	/**
	 * Of these ten names, only NAME, NAME_CY, NAME_CY_OLD and NAME_YS are registered below. A
	 * HashMap lookup of NAME_V, NAME_CY_OLD_V2 or any _V2 or _V3 name returns null.
	 */
	public interface Toutiao  {
		String NAME = "Toutiao"; //渠道名称
		String NAME_V = "Toutiao_V"; //渠道名称
		String NAME_CY = "Toutiao_CY"; //渠道名称裂变
        String NAME_CY_OLD = "Toutiao-CY"; //渠道名称裂变(历史名称)
        String NAME_CY_OLD_V2 = "Toutiao-CY_V2"; //渠道名称裂变(历史名称)v2版
		String NAME_YS = "Toutiao_YS"; //渠道名称严选
		String NAME_V2 = "Toutiao_V2"; //渠道名称
		String NAME_CY_V2 = "Toutiao_CY_V2"; //渠道名称裂变
		String NAME_V3 = "Toutiao_V3"; //渠道名称
		String NAME_CY_V3 = "Toutiao_CY_V3"; //渠道名称裂变
		String VERSION = "3.6.1.2"; 	// 版本号
	}
	public interface JingDong {
		String NAME = "Jingdong"; //渠道名称
		String NAME_V2 = "Jingdong_V2"; //渠道名称V2
		String VERSION = "1.2.0"; // 版本号 英文点(.)分割
	}
	public interface SigMob {
		String NAME = "Sigmob"; //渠道名称
		String NAME_V2 = "Sigmob_V2"; //渠道名称V2
		String VERSION = "2.18.3"; // 版本号 英文点(.)分割
	}
	/**
	 * Uses the same version string as GDT, but as a separate literal, so editing one leaves the
	 * other unchanged. No Yingyongbao name is put into the map.
	 */
	public interface Yingyongbao {
		String NAME = "Yingyongbao"; //渠道名称
		String NAME_CY = "Yingyongbao_CY"; //渠道名称裂变
		String NAME_YS = "Yingyongbao_YS"; //渠道名称严选
		String NAME_V2 = "Yingyongbao_V2"; //渠道名称V2
        String NAME_V2_OLD = "Yingyongbao_New"; //渠道名称V2 (历史名称)
		String NAME_V3 = "Yingyongbao_V3"; //渠道名称
		String VERSION = "4.351.1221"; // 版本号 英文点(.)分割
	}
	/**
	 * The map gets NAME, NAME_V2_OLD, NAME_YS and NAME_V2 with this VERSION; NAME_CY and NAME_V3
	 * get no entry.
	 */
	public interface GDT {
		String NAME = "GDT"; //渠道名称
		String NAME_CY = "GDT_CY"; //渠道名称裂变
		String NAME_YS = "GDT_YS"; //渠道名称严选
		String NAME_V2 = "GDT_V2"; //渠道名称
		String NAME_V2_OLD = "GDT_New"; //渠道名称 (历史名称)
		String NAME_V3 = "GDT_V3"; //渠道名称
		String VERSION = "4.351.1221"; // 版本号 英文点(.)分割
	}
	public interface Baidu {
		String NAME = "Baidu"; //渠道名称
		/**
		 * This version has two dot-separated parts, where most versions in this class have three
		 * or four.
		 */
		String VERSION = "5.92"; // 版本号
		String NAME_V2 = "Baidu_V2"; //渠道名称
		String NAME_V3 = "Baidu_V3"; //渠道名称
	}
	public interface AdView {
		String NAME = "Adview"; //渠道名称
		String VERSION = "4.0.0"; // 版本号
		/**
		 * Only VERSION is stored in the map for "Adview"; VERSION_INTERNATIONAL is readable only
		 * as a constant.
		 */
		String VERSION_INTERNATIONAL = "3.8.7"; // 海外版本号
	}
	public interface ValreTix{
		String NAME = "Valretix"; //渠道名称
		String NAME_YS = "Valretix_YS"; //渠道名称严选
		/**
		 * Each of this value, ValretixAdsConfig.SDK_VERSION, Alliance.VERSION and
		 * MeiZuAlliance.VERSION is its own literal, so changing one leaves the others as they are.
		 */
		String VERSION = "6.5.0.0";
		/**
		 * Class names are held as strings, so the compiler does not check them. Renaming or moving
		 * one of these classes is not caught until the string is used at run time.
		 */
		final String CLASS_NAME_SPLASH = "com.valretix.platform.splash.ValretixSplash";
        final String CLASS_NAME_SPLASH_YS = "com.valretix.platform.splash.Valretix_YSSplash";
        final String CLASS_NAME_VIDEO = "com.valretix.platform.video.ValretixVideo";
        final String CLASS_NAME_VIDEO_YS = "com.valretix.platform.videonative.Valretix_YSVideo";
        final String CLASS_NAME_INTERSTITIAL = "com.valretix.platform.interstitial.ValretixInterstitial";
        final String CLASS_NAME_INTERSTITIAL_YS = "com.valretix.platform.interstitial.Valretix_YSInterstitial";
        final String CLASS_NAME_NATIVE = "com.valretix.platform.nativead.ValretixNative";
	}

    static {
        // Each put maps a NAME constant to its VERSION. Every key in this block is distinct, so no
        // put overwrites another. A further put with an existing key, such as OPPOX.NAME ("Oppo"),
        // would replace the stored value, because HashMap keeps the last put.
        sdkVersionMap.put(ValreTix.NAME, ValreTix.VERSION);
        sdkVersionMap.put(AdView.NAME, AdView.VERSION);
        sdkVersionMap.put(Baidu.NAME, Baidu.VERSION);
        sdkVersionMap.put(GDT.NAME, GDT.VERSION);
        sdkVersionMap.put(GDT.NAME_V2_OLD, GDT.VERSION);
        sdkVersionMap.put(GDT.NAME_YS, GDT.VERSION);
        sdkVersionMap.put(GDT.NAME_V2, GDT.VERSION);
        sdkVersionMap.put(SigMob.NAME, SigMob.VERSION);
        sdkVersionMap.put(Toutiao.NAME, Toutiao.VERSION);
        sdkVersionMap.put(Toutiao.NAME_CY, Toutiao.VERSION);
        sdkVersionMap.put(Toutiao.NAME_CY_OLD, Toutiao.VERSION);
        sdkVersionMap.put(Toutiao.NAME_YS, Toutiao.VERSION);
        sdkVersionMap.put(Uniplay.NAME, Uniplay.VERSION);
        sdkVersionMap.put(Unity.NAME, Unity.VERSION);
        sdkVersionMap.put(Oneway.NAME, Oneway.VERSION);
        sdkVersionMap.put(Mintegral.NAME, Mintegral.VERSION);
        sdkVersionMap.put(Mintegral.NAME_CY, Mintegral.VERSION);
        sdkVersionMap.put(Mintegral.NAME_CY_OLD, Mintegral.VERSION);
        sdkVersionMap.put(Tuia.NAME, Tuia.VERSION);
        sdkVersionMap.put(Vungle.NAME, Vungle.VERSION);
        sdkVersionMap.put(AdMob.NAME, AdMob.VERSION);
        sdkVersionMap.put(Adcolony.NAME, Adcolony.VERSION);
        sdkVersionMap.put(Applovin.NAME, Applovin.VERSION);
        sdkVersionMap.put(InMobi.NAME, InMobi.VERSION);
        sdkVersionMap.put(Facebook.NAME, Facebook.VERSION);
        sdkVersionMap.put(Aliyun.NAME, Aliyun.VERSION);
        sdkVersionMap.put(Huawei.NAME, Huawei.VERSION);
		sdkVersionMap.put(Lenovo.NAME, Lenovo.VERSION);
        sdkVersionMap.put(MeiZu.NAME, MeiZu.VERSION);
        sdkVersionMap.put(OPPO.NAME, OPPO.VERSION);
        sdkVersionMap.put(Vivo.NAME, Vivo.VERSION);
        sdkVersionMap.put(XiaoMi.NAME, XiaoMi.VERSION);
        sdkVersionMap.put(Duoku.NAME, Duoku.VERSION);
        sdkVersionMap.put(ChartBoost.NAME, ChartBoost.VERSION);
        sdkVersionMap.put(IronSource.NAME, IronSource.VERSION);
        sdkVersionMap.put(TapJoy.NAME, TapJoy.VERSION);
    }

}
