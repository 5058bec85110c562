/*
 * Builds the signed ADX ad request and performs resumable file downloads, both over
 * com.valretix.network.http. getDSPRequest assembles a JSON body from ReportClient's shared app,
 * device, user and extra data, adds an AUTHORIZATION header and returns the request unsent.
 * rangeDownload streams into a temp file, resuming with a Range header, then renames it into
 * place. Every listener call goes through one main-looper Handler, so callbacks arrive in the
 * order they were posted.
 */
package com.valretix.adutil.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.EncryptUtil;
import com.valretix.network.http.builder.Headers;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.network.http.core.connection.Connection;
import com.valretix.network.http.core.io.JsonContent;
import com.valretix.report.ReportClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the ADX (DSP) ad request and does resumable file downloads, both over
 * com.valretix.network.http.
 */
public class HttpHelper {
    private static final String PROVIDER_ID = "1";
    private static final HttpHelper sInstance = new HttpHelper();
    /**
     * Bound to the main looper when it is made, so the singleton can be created on any thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HttpHelper getInstance() {
        return sInstance;
    }

    /**
     * Leaves the sub type at 0, so no adSubType goes into the imp entry.
     */
    public Request getDSPRequest(int api, int adType, String appInfo, String blockId, String extra) {
        return getDSPRequest(api, adType, 0, appInfo, blockId, extra);
    }

    /**
     * An unsent POST to {CONFIG_HOST}adx/v2/dsp (api 2: adx/v2/intergration), the same request
     * ADAssistant sends for the aggregation config. A sub type above 0 goes into the imp entry.
     */
    public Request getDSPRequest(int api, int adType, int adSubType, String appInfo, String blockId, String extra) {
        JSONObject body = new JSONObject();
        try {
            JSONArray imp = new JSONArray();
            // A null or empty block id leaves imp as an empty array instead of failing.
            if (!TextUtils.isEmpty(blockId)) {
                JSONObject item = new JSONObject().put("blockId", blockId);
                if (adSubType > 0) {
                    item.put("adSubType", adSubType);
                }
                imp.put(item);
            }
            body.put("providerId", PROVIDER_ID)
                    .put("adType", adType)
                    .put("imp", imp)
                    .put("app", ReportClient.sConstance.getAppJsonObj())
                    .put("device", ReportClient.sConstance.getPhoneInfoObj())
                    .put("user", ReportClient.sConstance.getUserJsonObj())
                    .put("extra", ReportClient.sConstance.getExtraJsonObj(extra))
                    .put("isTest", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The timestamp is in seconds. The signed text is "1,<seconds>,<SHA1 of "1" followed by
        // seconds>", encoded as Base64 with no line breaks; at second 1000 the hashed text is
        // "11000".
        long timeStamp = System.currentTimeMillis() / 1000;
        String auth = PROVIDER_ID + "," + timeStamp + "," + EncryptUtil.encryptSHA1ToString(PROVIDER_ID + timeStamp);
        return new Request.Builder()
                .url(ValretixAdsConfig.CONFIG_HOST + (api == 2 ? ValretixAdsConfig.AGGR_API : ValretixAdsConfig.DSP_API))
                .method(Connection.Method.POST)
                .headers(new Headers.Builder().addHeader("AUTHORIZATION", Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP)))
                .content(new JsonContent(body.toString()))
                .build();
    }

    /**
     * Downloads url to localFilePath through "<path>.tmp", resuming a partial temp file with a
     * Range request, then renames it. The listener is called on the main thread.
     */
    public void rangeDownload(String url, final String localFilePath, final DownloadListener listener) {
        // The temp file sits next to the target, so the final rename stays in one directory.
        final File tmp = new File(localFilePath + ValretixAdsConfig.AD_TMP_FILE_EXTENSION);
        if (tmp.getParentFile() != null) {
            tmp.getParentFile().mkdirs();
        }
        // Bytes left in an earlier temp file become the resume offset; e.g. 4096 bytes give
        // "Range: bytes=4096-".
        final long offset = tmp.exists() ? tmp.length() : 0;
        Headers.Builder headers = new Headers.Builder();
        if (offset > 0) {
            headers.addHeader("Range", "bytes=" + offset + "-");
        }
        // Posted before the request is sent, so it reaches the listener ahead of any progress,
        // failure or completion.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted();
            }
        });
        new Request.Builder().url(url).headers(headers).build().send(new Callback() {
            @Override
            public void onResponse(Response response) {
                int code = response.getCode();
                // Only 200 (whole file) and 206 (partial content) are accepted.
                if (code != 200 && code != 206) {
                    response.close();
                    // On 416 the offset does not fit the server's file, so the temp file is
                    // deleted and the next attempt starts from zero.
                    if (code == 416) {
                        tmp.delete();
                    }
                    fail(listener, "HTTP response code " + code);
                    return;
                }
                // A 200 answer to a Range request restarts the file: append is off and done goes
                // back to 0, so the old temp bytes are overwritten.
                boolean append = code == 206;
                long done = append ? offset : 0;
                // On 206 the total is offset plus the remaining length; e.g. offset 4096 and
                // Content-Length 6144 give 10240. An unknown length gives -1.
                long total = response.getContentLength() < 0 ? -1 : done + response.getContentLength();
                int lastPercent = -1;
                try {
                    InputStream in = response.toStream();
                    OutputStream out = new FileOutputStream(tmp, append);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // A percent is posted only when it changes; e.g. 5120 of 10240 gives
                            // 50. With no known total it stays -1 and is posted once.
                            final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                final long size = total;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadProcess(percent, size);
                                    }
                                });
                            }
                        }
                    } finally {
                        // The temp file is closed even when a read or write throws, and its bytes
                        // stay on disk for a later resume.
                        out.close();
                    }
                } catch (Exception e) {
                    // The temp file is kept, so the next call resumes from its length.
                    fail(listener, "download error: " + e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                File target = new File(localFilePath);
                // The old target is deleted first, because File.renameTo does not overwrite an
                // existing file on every platform.
                target.delete();
                if (!tmp.renameTo(target)) {
                    fail(listener, "can't rename " + tmp);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadCompleted();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                fail(listener, "request error: " + e.getMessage());
            }
        });
    }

    /**
     * Posted on the same handler as the other callbacks, so a failure never arrives before
     * onDownloadStarted.
     */
    private void fail(final DownloadListener listener, final String reason) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(reason);
            }
        });
    }

    private void post(Runnable task) {
        mMainHandler.post(task);
    }
}
