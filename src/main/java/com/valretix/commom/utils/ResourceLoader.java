/*
 * Loads the app's ad channel configuration once from an assets file into a key/value map and
 * serves lookups from it. getDefault creates a single instance on the application context, and its
 * constructor reads the first non-empty of three asset files, tried in a fixed order. That content
 * is parsed either as a plain JSON object, or as a JSON array of encoded chunks that are decoded,
 * joined, URL-decoded and then parsed as an object. Every top-level value is stored as a string in
 * mConfigs, which getConfig and getChannelId read.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.valretix.commom.security.Des;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourceLoader {
    private static final String TAG = "ValretixAds_ResourceLoader";
    private static final String FILE_NAME_MS_CHANNEL_CONFIG = "msld/config/msConfig.json";
    private static final String FILE_NAME_SKY_NET_CONFIG = "skynet_config.txt";
    private static final String FILE_NAME_IDS_CONFIG = "ids_config.txt";
    private static final String KEY_MS_CHANNEL_ID="ms_channel_id";
    private static final String KEY_DEFAULT_CHANNEL_ID="channel_id";

    /**
     * Assembled once in the static initializer and used only as the key argument to Des.decode.
     */
    private static StringBuilder sKey = new StringBuilder();//用于解密
    private static ResourceLoader sLoader;
    private static final byte[] SYN = new byte[0];
    private Context mAppContext;
    /**
     * Filled only during construction and only read afterwards.
     */
    private HashMap<String, String> mConfigs = new HashMap<>();
    /**
     * Maps asset name to file content; an empty string marks a file that could not be read.
     */
    private ConcurrentHashMap<String, String> mCachedConfigString = new ConcurrentHashMap<>();

    static {
        sKey.append("i");
        sKey.append("xd");
        sKey.delete(1, 2);
        sKey.append("re");
        sKey.append("am");
        sKey.append("s");
        sKey.append("ky");
        sKey.append((int)Math.pow(2,3)+12);
        sKey.append((int)Math.log(1));
        sKey.append((int)Math.sqrt(81));
        sKey.append("110");
    }
    /**
     * Creates the single instance under the SYN lock on first use. Only the first caller's context
     * matters, and the application context is kept rather than the one passed in.
     */
    static ResourceLoader getDefault(Context context){
        if (sLoader == null) {
            synchronized (SYN) {
                if (sLoader == null) {
                    sLoader = new ResourceLoader(context.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    private ResourceLoader(Context context) {
        mAppContext = context;
        initAdConfiguration();
    }

    /**
     * 依次尝试读取asset文件夹下的msConfig.json、ids_config.txt、skynet_config.txt渠道配置文件并解析
     */
    private void initAdConfiguration() {
        // readAssetFile returns an empty string for a missing or unreadable file, which moves the
        // search on to the next name; if all three are empty, mConfigs stays empty.
        String resultJSONString = "";
        try {
            LogUtil.d(TAG, "Read ms channel config...");
            resultJSONString = readAssetFile(FILE_NAME_MS_CHANNEL_CONFIG);
            if(TextUtils.isEmpty(resultJSONString)){
                LogUtil.d(TAG, "Read ids channel config...");
                resultJSONString = readAssetFile(FILE_NAME_IDS_CONFIG);
                if(TextUtils.isEmpty(resultJSONString)) {
                    LogUtil.d(TAG, "Read skynet channel config...");
                    resultJSONString = readAssetFile(FILE_NAME_SKY_NET_CONFIG);
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Failed to find the ad channel config file.");
            LogUtil.e(TAG, e.getLocalizedMessage());
        }


        if (!TextUtils.isEmpty(resultJSONString)) {
            try {
                // The plain JSON object form is tried first; getString turns every value,
                // including numbers and nested objects, into its string form.
                JSONObject resultJSON = new JSONObject(resultJSONString);
                Iterator<?> it = resultJSON.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = resultJSON.getString(key);
                    mConfigs.put(key, value);
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "" + e.getLocalizedMessage());
                try {
                    // Fallback for the encoded form: each array element is a string decoded with
                    // Des.decode and sKey. The pieces are concatenated in array order, URL-decoded
                    // as UTF-8 and parsed as a JSON object. A failure here is only logged.
                    JSONArray resultJSON = new JSONArray(resultJSONString);
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0, length = resultJSON.length(); i < length; i++) {
                        String context = resultJSON.getString(i);
                        String value = Des.decode(sKey.toString(), context);
                        sBuilder.append(value);
                    }
                    String content = sBuilder.toString();
                    String URLDecoderString = URLDecoder.decode(content, "UTF-8");
                    JSONObject JSONObject = new JSONObject(URLDecoderString);
                    Iterator<?> it = JSONObject.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = JSONObject.getString(key);
                        mConfigs.put(key, value);
                    }
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    LogUtil.w(TAG, "Failed to parse the inner channel config file.");
                }
            }
        }
    }

    /**
     * Absent keys give an empty string, never null.
     */
    public String getConfig(String key) {
        String value = mConfigs.get(key);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Prefers ms_channel_id and falls back to channel_id when the first is missing or empty;
     * unlike getConfig, this returns null when neither key is present.
     */
    public String getChannelId() {
        String valretixChannelId = mConfigs.get("ms_channel_id");
        if(TextUtils.isEmpty(valretixChannelId)){
            return mConfigs.get("channel_id");
        }
        return valretixChannelId;
    }
    /**
     * 读取assets文件的全部内容，结果会被缓存
     */
    private String readAssetFile(String assetsName) {
        if (TextUtils.isEmpty(assetsName)) {
            return "";
        }

        // Read from the cache
        String content = mCachedConfigString.get(assetsName);
        if (content != null) {
            return content;
        }

        AssetManager assetsManager = mAppContext.getAssets();
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = assetsManager.open(assetsName);
            // Reads in 1024-byte blocks until read returns -1; out.toString decodes the bytes with
            // the platform default charset.
            byte[] rawData = new byte[1024];
            int size = in.read(rawData);
            out = new ByteArrayOutputStream(1024);
            while (size > 0) {
                out.write(rawData, 0, size);
                size = in.read(rawData);
            }
            content = out.toString();
            // Put into the cache
            mCachedConfigString.put(assetsName, content);
            return content;
        } catch (Throwable e) {
            // On any failure, the asset is cached as an empty string after the finally block, so a
            // later call for the same name returns "" at once without opening it again.
            LogUtil.e(TAG, "" + e.getLocalizedMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // Put empty data into the cache
        mCachedConfigString.put(assetsName, "");
        return "";
    }
}
