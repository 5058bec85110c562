/*
 * Progress callbacks of a file download; HttpHelper posts every one of them to the main thread.
 */
package com.valretix.adutil.network;

public interface DownloadListener {
    void onDownloadStarted();

    void onDownloadProcess(double progress, long size);

    void onDownloadCompleted();

    void onDownloadFailed(String msg);
}
