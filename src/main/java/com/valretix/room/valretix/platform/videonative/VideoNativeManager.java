/*
 * Singleton that passes one video-native ad from the platform adapter to the playback Activity and
 * relays that screen's events back. showAd stores the listener and the NativeCustomBean, then
 * starts AdxVideoNativeActivity. The on* methods forward to the listener stored last. The
 * displaying Activity is held weakly through setActivity and getActivity.
 */
package com.valretix.room.valretix.platform.videonative;

import android.app.Activity;
import android.content.Intent;

import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.VideoEventListener;
import com.valretix.room.valretix.oldadx.AdxVideoNativeActivity;

import java.lang.ref.WeakReference;

public class VideoNativeManager {

    private static final String TAG = "ValretixAds_" + VideoNativeManager.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static VideoNativeManager sInstance;

    /**
     * Only the latest showAd's listener and bean are kept, so a second showAd sends all later
     * events to the new listener.
     */
    private VideoEventListener mVideoEventListener;

    private NativeCustomBean mNativeCustomBean;

    /**
     * Held weakly so this singleton does not keep a finished Activity alive; getActivity yields
     * null before setActivity or after collection.
     */
    private WeakReference<Activity> cache;

    private VideoNativeManager() {
    }

    public static synchronized VideoNativeManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoNativeManager();
        }
        return sInstance;
    }


    public void showAd(Activity activity, NativeCustomBean customBean, VideoEventListener listener) {
        mVideoEventListener = listener;
        mNativeCustomBean = customBean;
        Intent intent = new Intent(activity, AdxVideoNativeActivity.class);
        activity.startActivity(intent);
    }

    public void onVideoStarted(String ourBlockId, String thirdPartyBlockId) {

        // Each relay does nothing until showAd has stored a listener.
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoStarted(ourBlockId, thirdPartyBlockId);
        }
    }

    public void onVideoFinished(String ourBlockId) {

        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoFinished(ourBlockId);
        }
    }

    public void onVideoReward(String ourBlockId, boolean isReward) {

        if (mVideoEventListener != null) {
            mVideoEventListener.onReward(ourBlockId, isReward);
        }
    }

    public void onVideoClick(String ourBlockId) {

        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoClicked(ourBlockId);
        }
    }

    public void onPlayFailed(String ourBlockId) {

        if (mVideoEventListener != null) {
            mVideoEventListener.onPlayFailed(ourBlockId);
        }
    }

    public NativeCustomBean getNativeCustomBean() {
        return mNativeCustomBean;
    }

    public void setActivity(Activity activity) {
        cache = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return cache == null ? null : cache.get();
    }

}
