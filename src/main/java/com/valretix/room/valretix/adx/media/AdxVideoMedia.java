/*
 * Turns ad data into video plans and checks whether a downloaded plan is ready to play. For a plan
 * whose HTML URL is a zip, the zip is unpacked under the download root and a landing page is
 * looked up inside it. On success the local landing, zip, content and video paths are stored on
 * the plan. The media reports ad type 1 and allows 30 seconds for loading its config.
 */
package com.valretix.room.valretix.adx.media;

import android.text.TextUtils;

import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.room.valretix.adx.base.AdxMedia;
import com.valretix.room.valretix.adx.base.PlanState;
import com.valretix.room.valretix.adx.config.AdxVideoConfig;
import com.valretix.room.valretix.adx.plan.AdxVideoPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频广告
 *
 */
public class AdxVideoMedia extends AdxMedia<AdxVideoConfig, AdxVideoPlan> {


    public AdxVideoMedia(String mediaBlockId ,String appKey){
        super(mediaBlockId , appKey);
    }

    @Override
    protected AdxVideoConfig newConfig() {
        return new AdxVideoConfig(this);
    }

    @Override
    protected void requestConfig() {
        mConfig.loadAdxConfig(mAppKey , mMediaBlockId);
    }

    @Override
    protected List<AdxVideoPlan> generatePlan(AdData adData) {
        // One plan per AdInfo in order; no infos give an empty list.
        List<AdData.AdInfo> adInfos = adData.getAdInfos();
        List<AdxVideoPlan> plans = new ArrayList<>();
        for(AdData.AdInfo info : adInfos){
            plans.add(new AdxVideoPlan(info));
        }
        return plans;
    }

    @Override
    protected PlanState getPlantState(AdxVideoPlan plan) {
        String fileFormat = IdsUtil.getFileFormat(plan.getHtmlUrl());
        PlanState state = new PlanState();
        // Only zip landing pages need work; any other format is reported ready (state 1) with no
        // local paths set.
        if(fileFormat.equals("zip")){
            String zipName = IdsUtil.getFileAllNameByUrl(plan.getHtmlUrl());
            String pureName = IdsUtil.getFileNameByUrl(plan.getHtmlUrl());
            // The zip sits at root + "Video/" + zip file name, and its content is unpacked to root
            // + plan.zipRoot() + the name without extension.
            String zipPath = mDownloader.getDownloadRootPath() + plan.getSaveDirPath()+zipName;
            String zipContentPath = mDownloader.getDownloadRootPath() + plan.zipRoot()+pureName;
            boolean b = decompressZip(zipPath,zipContentPath);
            if(b){
                String local = getLandingPageFilePath(zipContentPath);
                // An unpacked zip without a landing page is state 2, and the plan's paths are left
                // unset.
                if(TextUtils.isEmpty(local)){
                    state.state = 2;
                    state.message = "has't landing page in zip.";
                    return state;
                }
                state.state = 1;
                plan.setLocalLandingFilePath(local);
                plan.setZipPath(zipPath);
                plan.setZipContentPath(zipContentPath);
                // The video path is built from the same root and "Video/" folder, using the file
                // name taken from the video URL.
                plan.setVideoPath(mDownloader.getDownloadRootPath() + plan.getSaveDirPath()+  IdsUtil.getFileAllNameByUrl(plan.getVideoUrl()));

            }else{
                state.state = 2;
                state.message = "can't uncompress zip";
            }

        }else {
            state.state = 1;
        }

        return state;
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    protected long timeoutOfLoadConfig() {
        // 30 * 1000 = 30000 ms.
        return 30 * 1000;
    }
}
