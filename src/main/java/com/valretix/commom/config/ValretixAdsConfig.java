/*
 * Gathers the SDK's global settings: version and product strings, storage keys, ad type and API
 * path names, status codes, cache directory paths and server hosts. Static initializers run in
 * textual order when the class is first used. The first block checks two marker files in external
 * storage to set DEBUG_MODE and DEV_MODE_2, later field initializers build the cache paths, and
 * the last block picks appMode from a third marker file and derives CONFIG_HOST and STAT_HOST from
 * it. A static observer list lets other code subscribe to config changes, which notifyConfigChange
 * delivers synchronously in registration order.
 */
package com.valretix.commom.config;

import android.os.Environment;
import android.util.Log;

import com.valretix.commom.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置一些全局参数
 */
public class ValretixAdsConfig {

    /** 产品名称 */
    public static final String PRODUCT_NAME = "ValreTixAdSDK";

    public static final String BRANDMD5 = "128A91D56276A09F9D8F26191DF92639";
    /** 权限验证 开或关 */
    public static final boolean VERIFY_PERMISSION = false;

    /** sdk版本号 */
    public static final String SDK_VERSION = "6.5.0.0";

    /** 上次会话ID的存储键 */
    public static final String LAST_SESSION_ID = "last_session_id";

    public static final String LAST_EVENT_TIME = "last_event_time";

    /** 配置中心与上报服务器地址 */
    public static String CONFIG_HOST;

    public static String STAT_HOST;

    /** 默认支持的网络类型 */
    public static final int DEFAULT_SUPPORT_NETWORK = 1;

    /** 重试次数限制 */
    public static final int RETRY_LIMIT = 3;

    public static final String BANNER = "banner";
    public static final String SPLASH = "splash";
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
    public static final String VIDEO = "video";
    /**
     * These paths have no leading slash, while each host chosen in the static block ends with one,
     * so plain concatenation of a host and a path yields exactly one slash.
     */
    public static final String AGGR_API = "adx/v2/intergration";
    public static final String DSP_API = "adx/v2/dsp";
    public static final String PRIORIT = "priorit";
    public static final String DSP_INTERSTITIAL = "dspinterstitial";
    public static final String DSP_VIDEO = "dspvideo";
    public static final String DSP_NATIVE = "dspnative";

    /** 拉取全局配置的周期（30分钟） */
    public static final long CONFIG_LIFECYCLE = 1000 * 60 * 30;

    /**
     * These fields are compile-time constants, so they are read as ValretixAdsConfig.KEY.X without an
     * instance of this inner class.
     */
    public class KEY {
        public static final String VIDEO_GLOBAL_CONFIG = "video_global_config";
        public static final String SPLASH_GLOBAL_CONFIG = "splash_global_config";
        public static final String NATIVE_GLOBAL_CONFIG = "native_global_config";
        public static final String BANNER_GLOBAL_CONFIG = "banner_global_config";
        public static final String INTERSTITIAL_GLOBAL_CONFIG = "interstitial_global_config";
        public static final String KEY_LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";
        public static final String KEY_3RD_BLOCK_LIST = "splash_3rdBlockList";
        public static final String KEY_3RD_PARTY_INFO = "splash_3rdParthInfo";
    }

    /** 生命周期（7天） */
    public static final long LIFTCYCLE = 1000 * 60 * 60 * 24 * 7;
    /**
     * Declared short to match the changeType parameter of notifyConfigChange and ConfigObserver,
     * so it can be passed without a cast.
     */
    public static final short CHANGE_DEV = 0;

    public static final String TAG = "ValretixAds_";

    /** 统一的不同状态码 */
    public static final int STATUS_CODE_INIT = 0;
    public static final int STATUS_CODE_LOADING = 1;
    public static final int STATUS_CODE_READY = 2;
    public static final int STATUS_CODE_FINISHED = 3;
    public static final int STATUS_CODE_FAILED = 4;

    /** 配置变更监听者 */
    private static List<ConfigObserver> configObservers = new ArrayList<>();

    /**
     * Must stay above the static block below. Static initializers run in textual order, so if this
     * false initializer came after the block, it would overwrite the true set when the marker file
     * exists.
     */
    public static boolean DEBUG_MODE = false;
    public static boolean DEV_MODE_2 = false;

    /** 设置调试模式开关 */
    static {
        // Any exception from the external storage check, such as a SecurityException, is caught
        // and logged, leaving DEBUG_MODE false. The DEV_MODE_2 check below runs either way.
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "mobgiaddebug.txt");
            boolean exists = file.exists();
            if (exists) {
                DEBUG_MODE = true;
                LogUtil.setDebug(true);
            }
        } catch (Exception e) {
            Log.d("ValreTixAdSDK", "Failed to open valretix ads log.");
        }

        try {
            File file = new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt");
            boolean exists = file.exists();
            if (exists) {
                DEV_MODE_2 = true;
            }
        } catch (Exception e) {
            Log.d("ValreTixAdSDK", "Failed to open developer tool.");
        }
    }

    /** SD卡根目录 */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 广告文件的存储路径
     */
    public static String AD_ROOT_PATH = SDCARD_ROOT_DIR + "/.skynet/v3/valretix/";

    /**
     * These paths are built once at class initialization from the value AD_ROOT_PATH has at that
     * moment. Reassigning AD_ROOT_PATH later does not update them. Example:
     * SDCARD_ROOT_DIR + "/.skynet/v3/valretix/Interstitial/".
     */
    public static String AD_INTERSTITIAL_ROOT_PATH = AD_ROOT_PATH + "Interstitial/";
    public static String AD_SPLASH_ROOT_PATH = AD_ROOT_PATH + "Splash/";
    public static String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "Video/";
    public static String AD_HTML_ROOT_PATH = AD_ROOT_PATH + "Html/";
    public static String AD_APK_ROOT_PATH = AD_ROOT_PATH + "Apk/";
    public static String AD_NATIVE_ROOT_PATH = AD_ROOT_PATH + "Native/";
    /**
     * This path is nested under the native root, giving SDCARD_ROOT_DIR + "/.skynet/v3/valretix/Native/Platform/".
     */
    public static String AD_NATIVE_PLATFORM_PATH = AD_NATIVE_ROOT_PATH + "Platform/";

    /** 临时文件后缀名 */
    public static String AD_TMP_FILE_EXTENSION = ".tmp";

    /**
     * 渠道类型
     * 1:ADX
     * 2:聚合策略
     * */
    public static final int TYPE_ADX = 1;
    public static final int TYPE_AGGR = 2;

    /**
     * 三种运行模式 正式 测试 Beta
     */
    public enum Mode {
        MODE_RELEASE,
        MODE_BETA,
        MODE_TEST;
    }

    public static Mode appMode;

          public static boolean mintegralStatus = false;
          public static boolean adviewStatus = true;
          public static boolean isBaiduInit =false;//是否调用百度初始化
          public static boolean lenovoStatus = false;

    static {
          // Only MODE_TEST or MODE_RELEASE is chosen here; MODE_BETA can be reached only through
          // setMode.
          appMode = new File(Environment.getExternalStorageDirectory(), "mobgiadtest.txt").exists()
                ? Mode.MODE_TEST : Mode.MODE_RELEASE;

        // Every mode other than MODE_RELEASE gets the test host. For example, if the marker file
        // is present, appMode is MODE_TEST and both hosts take their test values. The hosts are
        // computed once, here.
        CONFIG_HOST = appMode == Mode.MODE_RELEASE  ? "https://api.adsdk.example/"
                : (appMode == Mode.MODE_BETA ? "https://test-api.adsdk.example/"
                : (appMode == Mode.MODE_TEST ? "https://test-api.adsdk.example/" : "https://test-api.adsdk.example/"));

        STAT_HOST = appMode == Mode.MODE_RELEASE ? "https://stat.adsdk.example/"
                : (appMode == Mode.MODE_BETA ? "https://test-stat.adsdk.example/"
                : (appMode == Mode.MODE_TEST ? "https://test-stat.adsdk.example/" : "https://test-api.adsdk.example/"));
    }

    /**
     * Adds without a duplicate check, so registering the same observer twice makes it receive each
     * change twice.
     */
    public static void registerObserver(ConfigObserver o) {
        configObservers.add(o);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so an observer registered twice stays
     * subscribed once.
     */
    public static void removeObserver(ConfigObserver o) {
        configObservers.remove(o);
    }

    /**
     * Calls each observer on the calling thread, in registration order. The for-each uses
     * ArrayList's fail-fast iterator, so registering or removing an observer from inside
     * receiveConfigChanged throws ConcurrentModificationException.
     */
    public static void notifyConfigChange(short changeType) {
        for (ConfigObserver observer : configObservers) {
            observer.receiveConfigChanged(changeType);
        }
    }

    public interface ConfigObserver {
        void receiveConfigChanged(short changeType);
    }

    /**
     * Changes only appMode. CONFIG_HOST and STAT_HOST keep the values computed in the static
     * block, so switching to MODE_BETA here does not switch the hosts.
     */
    public static void setMode(Mode newMode) {
        appMode = newMode;
    }

    public static final String DEFAULT_COLOR = "#F2CA0B";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
}
