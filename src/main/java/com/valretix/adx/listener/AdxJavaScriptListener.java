/*
 * Actions sent from the ad landing page: replay the video, download, or close.
 */
package com.valretix.adx.listener;

public interface AdxJavaScriptListener {
    void onVideoReplay();

    void onDownloadClick();

    void onAdClose();
}
