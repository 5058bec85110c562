package com.valretix.core.crew.ad.video;

import android.app.Activity;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.crew.Deploy;
import com.valretix.core.crew.bean.Result;
import com.valretix.openapi.MGVideoAd;

import java.util.HashSet;

/**
 * Description :  Deploy of video
 * MediaBlockId :  ourBlockId
 */
public class VideoDeploy extends Deploy<Activity> {

    /**
     * Callback of the video ad
     */
    private MGVideoAd.VideoCallback mCallback;
    /**
     * Holds every uniqueId passed to show, so release can destroy all of them in one call. Entries
     * are never removed, and a repeated ID is stored once.
     */
    HashSet<String> ourBlockIDSet = new HashSet<>();

    public VideoDeploy(int deployId, Activity context, String ourBlockId, MGVideoAd.VideoCallback callback) {
        super(deployId, context);
        mCallback = callback;
        mMediaBlockId = ourBlockId;
        mDirect.setDeploy(mMediaBlockId, this);
    }

    @Override
    public void onReceiveEvent(int deployId, Result result) {
        // Codes 103 and 104 both report loaded, 100 and 106 both report a load failure, and 105
        // reports a play failure. Other codes are ignored.
        switch (deployId) {
            case 104:
                if (mCallback != null) {
                    mCallback.onLoaded();
                }
                break;
            case 103:
                if (mCallback != null) {
                    mCallback.onLoaded();
                }
                break;
            case 105:
                if (mCallback != null) {
                    mCallback.onPlayFailed(result.getCode(), result.getMsg());
                }
                break;
            case 100:
            case 106:
                if (mCallback != null) {
                    mCallback.onLoadedFailed(result.getCode(), result.getMsg());
                }
                break;
            default:
                break;
        }
    }

    public void show(Activity activity, String uniqueId) {
        // The ID is recorded before showing, so it is released later even if the show does not
        // succeed.
        ourBlockIDSet.add(uniqueId);
        mDirect.show(this, uniqueId);
    }

    public void release() {
        // Covers every ID ever shown through this deploy. If show was never called, the set is
        // empty.
        mDirect.destroyDeploy(this, ourBlockIDSet);
    }

    MGVideoAd.VideoCallback getAdsListener() {
        return mCallback;
    }

    /**
     * Show Ads fail because of the caller
     *
     * @param uniqueId A unique block ID corresponding to the block for all ads
     * @param errcode  error code
     * @param response error message
     */
    void showFailedOnDice(String uniqueId, int errcode, String response) {
        LogUtil.w("The block[%s] show ad failure, error code = " + errcode + ", error message = " + response);
        if (mCallback != null) {
            mCallback.onPlayFailed(errcode, response);
        }
    }

    /**
     * Load ad failed on all platforms
     *
     * @param uniqueId  A unique block ID corresponding to the block for all ads
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onAllPlatformLoadFailed(String uniqueId, int errorCode, String errorMsg) {
        LogUtil.w("The block[%s] load ad failure, error code = " + errorCode + ", error message = " + errorMsg);
        if (mCallback != null) {
            mCallback.onLoadedFailed(errorCode, errorMsg);
        }
    }

}
