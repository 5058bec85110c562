/*
 * Holds one video ad's settings, taken from an AdInfo's extra info: the video URL and whether the
 * mute, close, download and progress buttons are shown. The plan declares the video and HTML URLs
 * as essential resources, with nothing additional, saved under the "Video/" folder. The zip,
 * unpacked content and local video paths start null and are filled in by AdxVideoMedia once the
 * zip is unpacked. It is Serializable so it can be passed as an intent extra.
 */
package com.valretix.room.valretix.adx.plan;

import com.valretix.commom.parse.AdData;
import com.valretix.room.valretix.adx.base.AdxPlan;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AdxVideoPlan extends AdxPlan implements Serializable {

    private String videoUrl;
    /**
     * The true defaults for mute and progress are overwritten by the constructor.
     */
    private boolean isShowMuteButton = true ;
    private boolean isShowCloseButton;
    private boolean isShowDownloadButton;
    private boolean isShowProgressButton = true;
    private String zipPath;
    private String zipContentPath;
    private String videoPath;

    public AdxVideoPlan(AdData.AdInfo adInfo) {
        super(adInfo);

        videoUrl = adInfo.getExtraInfo().getVideoUrl();
        isShowMuteButton = adInfo.getExtraInfo().isShowMuteButton();
        isShowCloseButton = adInfo.getExtraInfo().isShowCloseButton();
        isShowDownloadButton = adInfo.getExtraInfo().isShowDownloadButton();
        isShowProgressButton = adInfo.getExtraInfo().isShowProgressButton();
    }


    @Override
    public List<String> getEssentialResUrl() {
        // Both URLs are listed even if one is null.
        return Arrays.asList(videoUrl, htmlUrl);
    }

    @Override
    public List<String> getAdditionalResUrl() {
        // Null, not an empty list.
        return null;
    }

    @Override
    public String getSaveDirPath() {
        // Relative folder joined after the downloader root path when building local paths.
        return "Video/";
    }

    @Override
    protected int adType() {
        return 1;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isShowMuteButton() {
        return isShowMuteButton;
    }

    public void setShowMuteButton(boolean showMuteButton) {
        isShowMuteButton = showMuteButton;
    }

    public boolean isShowCloseButton() {
        return isShowCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        isShowCloseButton = showCloseButton;
    }

    public boolean isShowDownloadButton() {
        return isShowDownloadButton;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        isShowDownloadButton = showDownloadButton;
    }

    public boolean isShowProgressButton() {
        return isShowProgressButton;
    }

    public void setShowProgressButton(boolean showProgressButton) {
        isShowProgressButton = showProgressButton;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getZipContentPath() {
        return zipContentPath;
    }

    public void setZipContentPath(String zipContentPath) {
        this.zipContentPath = zipContentPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
