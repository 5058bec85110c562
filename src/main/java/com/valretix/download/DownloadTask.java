/*
 * Runs one batch download: startDownload validates the essential urls, sets one counter per list,
 * issues a ranged request for each file not yet on disk, then starts an optional timeout. Each
 * file is written to a temporary file beside its target and renamed when complete, so an
 * interrupted download resumes from the temporary file's length next time. Per-file results
 * decrement the counters or end the task. The success and failure reporters share a volatile flag
 * and a lock on the task, so the caller hears only the first outcome, whether it comes from the
 * files or from the timeout.
 */
package com.valretix.download;

import android.text.TextUtils;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.helper.WorkCountDownTimer;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.ioc.module.IDownloader;
import com.valretix.network.http.builder.Headers;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads essential and additional files into mSavePath. It reports at most one success or
 * failure per task. An essential failure fails the task. An additional failure is counted as
 * done.
 */
public class DownloadTask {

    private static final String TAG = "ValretixAds_DownloadTask";
    private static final String ROOT = ValretixAdsConfig.AD_ROOT_PATH;
    //必须资源的数量
    private AtomicInteger mEssentialTaskCount;
    /**
     * Additional files still pending; empty additional urls and additional failures decrement it
     * too.
     */
    private AtomicInteger mAdditionalTaskCount;
    private volatile boolean isTimeOut = false;
    //超时
    private WorkCountDownTimer mCountDownTimer;
    private IDownloader.Params mParams;
    private String mSavePath;
    private WorkCountDownTimer.OnFinishListener onFinishListener;
    //控制最多只能调用一次成功或者失败
    private volatile boolean shouldCallback = true;

    public DownloadTask(IDownloader.Params params) {
        this.mParams = params;
        // dirForSave is appended to the root path as is, and file names are then appended to the
        // result, so any separator must already be in these strings.
        this.mSavePath = TextUtils.isEmpty(params.dirForSave) ? ROOT : ROOT + params.dirForSave;
    }

    private void startCountDown() {
        // A negative timeout disables the timer; the task then ends only through file results.
        if (mParams.timeOut < 0) {
            return;
        }
        // On expiry the timer is stopped and the task reports success if every essential file is
        // done, even with additional files pending, otherwise failure.
        onFinishListener = new WorkCountDownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                isTimeOut = true;
                stopCountDown();
                dealWithTimeOut();
            }
        };
        mCountDownTimer = new WorkCountDownTimer(mParams.timeOut, 1000, onFinishListener);
        mCountDownTimer.start();
    }


    public void startDownload() {
        // Invalid essential urls end the task here, before counters or timer exist.
        if (!checkEssentialUrl()) {
            return;
        }

        mEssentialTaskCount = new AtomicInteger(mParams.essentialTaskUrls.size());
        if (mParams.additionalTaskUrls != null) {
            mAdditionalTaskCount = new AtomicInteger(mParams.additionalTaskUrls.size());
        }else {
            mAdditionalTaskCount = new AtomicInteger(0);
        }

        // If every file is already on disk the success callback can fire inside these loops,
        // before the timer starts; a later expiry then finds shouldCallback false and reports
        // nothing.
        for (String essentialTaskUrl : mParams.essentialTaskUrls) {
            runOneByOne(essentialTaskUrl, true);
        }

        if (mParams.additionalTaskUrls != null) {
            for (int i = 0; i < mParams.additionalTaskUrls.size(); i++) {
                String additionalTaskurl = mParams.additionalTaskUrls.get(i);
                if (!TextUtils.isEmpty(additionalTaskurl)) {
                    runOneByOne(additionalTaskurl, false);
                } else {
                    LogUtil.w(TAG, "additional url is empty , position=" + i);
                    onceDownloadSucceed(false);
                }
            }
        }
        startCountDown();
    }

    protected boolean checkEssentialUrl() {
        // A null or empty list fails with one message; otherwise the first empty entry fails with
        // its index, e.g. a list of "a.png" and "" reports position=1. These failures call the
        // callback directly, not through the once-only reporters.
        if (mParams.essentialTaskUrls != null && mParams.essentialTaskUrls.size() != 0) {
            for (int i = 0; i < mParams.essentialTaskUrls.size(); i++) {
                if (TextUtils.isEmpty(mParams.essentialTaskUrls.get(i))) {
                    if (mParams.callback != null) {
                        mParams.callback.onDownLoadFailed("item essential url is empty, position=" + i);
                    }
                    return false;
                }
            }
        } else {
            if (mParams.callback != null) {
                mParams.callback.onDownLoadFailed("essential url is empty");
            }
            return false;
        }
        return true;
    }

    private boolean isFileExist(String url) {
        // Any exception while building or checking the path counts as missing, so the file is
        // downloaded again.
        try {
            String filePath = getFilePath(url);
            File hasDownLoadFile = new File(filePath);
            return hasDownLoadFile.exists();
        } catch (Exception e) {
            LogUtil.e(TAG, "error appear on checked file is exist or nor, message is" + e.getMessage());
            return false;
        }
    }

    private void runOneByOne(final String url, final boolean eassential) {
        // A completed target file counts as success with no request; two urls whose last path
        // segment matches share the same local file.
        if (isFileExist(url)) {
            onceDownloadSucceed(eassential);
            return;
        }
        File downFile = new File(getFilePath(url));
        File dir = downFile.getParentFile();
        if (dir == null) {
            onceDownloadFailed(eassential, url, "can't get path of dir.");
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            onceDownloadFailed(eassential, url, "can't make dir for target file.");
            return;
        }
        String tmpName = getFilePath(url) + ValretixAdsConfig.AD_TMP_FILE_EXTENSION;
        final File tmpFile = new File(tmpName);
        // Resume point: bytes already in the temporary file. With 1000 bytes stored, writing seeks
        // to 1000 and the request asks for bytes=1000-.
        final long length = tmpFile.exists() ? tmpFile.length() : 0;
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(tmpFile, "rw");
            file.seek(length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "get random file failed by : " + e.getMessage());
            onceDownloadFailed(eassential, url, "get random file failed by : " + e.getMessage());
            return;
        }

        final RandomAccessFile randomAccessFile = file;
        LogUtil.d(TAG, "start to download file,  url is=" + url + ", local path=" + tmpName + " start length=" + length);


        Headers.Builder builder = new Headers.Builder().addHeader("Range", "bytes=" + length + "-");
        new Request.Builder().url(url).headers(builder).build().send(new Callback() {
            @Override
            public void onResponse(Response response) {
                // Only a fully written response renames the temporary file to the target name; on
                // failure the partial file stays and a later task resumes from its length.
                if (dealWithDownLoadResponse(length, url, randomAccessFile, response)) {
                    response.close();
                    helpClose(randomAccessFile, response);
                    // 下载完成后, 将临时文件名改回去.
                    tmpFile.renameTo(new File(getFilePath(url)));
                    onceDownloadSucceed(eassential);
                } else {
                    helpClose(randomAccessFile, response);
                    onceDownloadFailed(eassential, url, "can't read response to file. ");
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "Download failed, reason --> " + LogUtil.getStackTrace(e));
                // There is no response on failure, so only the file is closed.
                helpClose(randomAccessFile, null);
                onceDownloadFailed(eassential, url, "Download failed, reason=" + e.getMessage());
            }
        });
    }


    /**
     * Closes the file, printing and ignoring an IOException, then the response; either argument
     * may be null.
     */
    private void helpClose(RandomAccessFile accessFile, Response response) {
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (response != null) {
            response.close();
        }
    }

    private boolean dealWithDownLoadResponse(long length, String url, RandomAccessFile randomAccessFile, Response response) {
        // downloaded starts at the resume offset, so progress counts bytes already on disk.
        int downloaded = (int) length;
        int len;
        byte[] buffer = new byte[4096];
        double percent = 0;
        double lastPercent = 0;
        int totalLengrh = response.getContentLength();
        String shortName = IdsUtil.getFileNameByUrl(url);
        LogUtil.d(TAG, "response url=" + url + ", responseCode=" + response.getCode() + ", size=" +totalLengrh);
        // Any status outside 200 to 299 fails the file before the body is read.
        if (response.getCode() < 200 || response.getCode() >= 300) {
            LogUtil.e(TAG, "response of url=" + url + " has bad code=" + response.getCode());
            return false;
        }
        BufferedInputStream inputStream = new BufferedInputStream(response.toStream(), 64 * 1024);
        try {
            // A resume request answered with something other than 206 is taken as the whole file,
            // so the temporary file is emptied and written from the start.
            if (length > 0 && response.getCode() != 206) {
                randomAccessFile.setLength(0);
                randomAccessFile.seek(0);
                downloaded = 0;
            }
            while ((len = inputStream.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                downloaded += len;
                percent = (double) (downloaded * 1.0 / totalLengrh) * 100;
                // Progress is logged only after it has grown more than 5 points since the last
                // logged value, not on every 4096-byte read.
                if (percent - lastPercent > 5) {
                    LogUtil.d(TAG, "download " + shortName + " percent --> " + percent);
                    lastPercent = percent;
                }
            }

            LogUtil.d(TAG, "download percent --> " + 100);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "read response of url=" + url + " failed by:" + e.getMessage());
            LogUtil.getStackTrace(e);
            return false;
        }
    }

    private String getFilePath(String url) {
        return mSavePath + getFileName(url);
    }

    private String getFileName(String url) {
        // The file name is the text after the last slash, e.g. a/b/c.png gives c.png; a url
        // without a slash is used whole because lastIndexOf returns -1.
        return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1);
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.quit();
        }
    }

    private void dealWithTimeOut() {
        if (isTimeOut) {
            if (mEssentialTaskCount.get() == 0) {
                callbackDownLoadSucceed();
            } else {
                callbackDownLoadFailed("download resource time out.");
            }
        }
    }

    /**
     * Success needs both counters at zero; the reporter ignores it if the task has already ended.
     */
    private void onceDownloadSucceed(boolean eassential) {
        if (eassential) {
            mEssentialTaskCount.decrementAndGet();
        } else {
            mAdditionalTaskCount.decrementAndGet();
        }
        if (mEssentialTaskCount.get() == 0 && mAdditionalTaskCount.get() == 0) {
            callbackDownLoadSucceed();
        }

    }

    private void onceDownloadFailed(boolean essential, String url, String message) {
        // Only essential failures end the task. An additional failure counts as done, like an
        // empty additional url.
        if (essential) {
            callbackDownLoadFailed("essential url download failed\n message is " + message + "\n url is " + url);
        } else {
            onceDownloadSucceed(false);
        }
    }

    private void callbackDownLoadSucceed() {
        // The flag is checked before and after taking the lock on the task, so when two threads
        // finish together only one of them invokes the callback.
        if (shouldCallback) {
            synchronized (DownloadTask.this) {
                if (shouldCallback) {
                    stopCountDown();
                    shouldCallback = false;
                    if (mParams.callback != null) {
                        mParams.callback.onDownloadSucceed();
                    }
                }
            }
        }
    }

    private void callbackDownLoadFailed(String msg) {
        // Shares the flag and lock with callbackDownLoadSucceed, so a failure after a success, or
        // the reverse, is dropped; the timer is stopped either way.
        if (shouldCallback) {
            synchronized (DownloadTask.this) {
                if (shouldCallback) {
                    stopCountDown();
                    shouldCallback = false;
                    if (mParams.callback != null) {
                        mParams.callback.onDownLoadFailed(msg);
                    }
                }
            }
        }
    }

}
