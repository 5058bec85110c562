/*
 * Keeps one lazily built factory per ad type. Each factory fills its name-to-class table once,
 * from the eight channel factories and then its own special entries. It then builds adapters by
 * reflection from that table and can list the table's keys.
 */
package com.valretix.core.factory;

import android.text.TextUtils;

import com.valretix.commom.utils.LogUtil;
import com.valretix.factory.AllianceChannelFactory;
import com.valretix.factory.BaiduChannelFactory;
import com.valretix.factory.GDTChannelFactory;
import com.valretix.factory.KuaishouChannelFactory;
import com.valretix.factory.MobvistaChannelFactory;
import com.valretix.factory.SigmobChannelFactory;
import com.valretix.factory.ToutiaoChannelFactory;
import com.valretix.factory.ValretixChannelFactory;
import com.valretix.platform.base.BasicPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Builds the platform adapters of one ad type by name, from the channel factories' tables
 * (platform key → adapter class) for this type's key.
 */
public abstract class BasePlatformFactory<P extends BasicPlatform> {
    private static final String TAG = "ValretixAds_PlatformFactory";
    /**
     * Shared by every subclass, keyed by ad type and guarded by locking the map itself.
     */
    private static final Map<Integer, BasePlatformFactory> sFactories = new HashMap<>();
    private HashMap<String, String> mPlatforms;

    /**
     * One factory per ad type, built on first use.
     */
    protected static BasePlatformFactory getInstance(int adType) {
        synchronized (sFactories) {
            BasePlatformFactory factory = sFactories.get(adType);
            if (factory == null) {
                // Types 1, 2, 4, 7, 8, 10 and 11 each have a factory; any other type throws
                // IllegalArgumentException before anything is cached.
                switch (adType) {
                    case 1:
                        factory = new VideoFactory();
                        break;
                    case 2:
                        factory = new InterstitialFactory();
                        break;
                    case 4:
                        factory = new SplashFactory();
                        break;
                    case 7:
                        factory = new BannerFactory();
                        break;
                    case 8:
                        factory = new FeedAdFactory();
                        break;
                    case 10:
                        factory = new NativeAdFactory();
                        break;
                    case 11:
                        factory = new ExpressFactory();
                        break;
                    default:
                        throw new IllegalArgumentException("no platform factory for ad type " + adType);
                }
                sFactories.put(adType, factory);
            }
            return factory;
        }
    }

    /**
     * The key of this ad type in the channel factories.
     */
    public abstract String televisionType();

    protected abstract void fillSpecialPlatform(HashMap<String, String> tempMap);

    private synchronized HashMap<String, String> platforms() {
        // Built on the first call under this factory's lock and reused afterwards.
        if (mPlatforms == null) {
            HashMap<String, String> map = new HashMap<>();
            String type = televisionType();
            // All channels write into the same map, and fillSpecialPlatform runs last on it.
            AllianceChannelFactory.injectTo(type, map);
            BaiduChannelFactory.injectTo(type, map);
            GDTChannelFactory.injectTo(type, map);
            KuaishouChannelFactory.injectTo(type, map);
            MobvistaChannelFactory.injectTo(type, map);
            SigmobChannelFactory.injectTo(type, map);
            ToutiaoChannelFactory.injectTo(type, map);
            ValretixChannelFactory.injectTo(type, map);
            fillSpecialPlatform(map);
            mPlatforms = map;
        }
        return mPlatforms;
    }

    /**
     * Builds and inits the adapter registered as name + "_V" + adsVersion (adsVersion above 1),
     * else as the plain name.
     *
     * @return the adapter, or null when none is registered or it cannot be built
     */
    public P obtainAdPlugin(String thirdPartyName, String appKey, String appSecret, String ourBlockId,
                            String thirdPartyBlockId, int level, int adsVersion, boolean isPriorConfig, boolean isShare) {
        // For example, name "GDT" with adsVersion 2 looks up "GDT_V2" first, while adsVersion 0 or
        // 1 looks up "GDT" directly.
        String className = platforms().get(adsVersion > 1 ? thirdPartyName + "_V" + adsVersion : thirdPartyName);
        if (className == null) {
            // Falls back to the plain name; if that is missing too, className stays null and
            // Class.forName throws inside the try, so null is returned.
            className = platforms().get(thirdPartyName);
        }
        try {
            // The adapter is created through its no-arg constructor and then initialised with the
            // config values.
            P platform = (P) Class.forName(className).newInstance();
            platform.init(appKey, appSecret, ourBlockId, thirdPartyBlockId, level, isPriorConfig, isShare);
            return platform;
        } catch (Throwable e) {
            LogUtil.w(TAG, "can't build " + televisionType() + " platform " + thirdPartyName + ": " + e);
            return null;
        }
    }

    /**
     * @return the registered platform keys, comma separated
     */
    public String getPlatformList() {
        // The TreeSet orders the keys by natural string order before they are joined.
        return TextUtils.join(",", new TreeSet<>(platforms().keySet()));
    }
}
