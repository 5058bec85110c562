/*
 * Manages loading and showing video ads for one app key, with every load funnelled through a
 * single stub id. Each requesting id is collected in a set, and when the base class reports
 * success or failure, the set is drained and each collected id's listener gets event 1 or event 2.
 * To show an ad, the manager takes the cached plan of the stub media and starts AdxVideoActivity
 * with three extras: the plan, a parcelable listener proxy and the block id. Events sent back to
 * the proxy are forwarded to the listener of the block most recently shown.
 */
package com.valretix.room.valretix.adx.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valretix.commom.utils.LogUtil;
import com.valretix.room.valretix.adx.base.AdxEventListener;
import com.valretix.room.valretix.adx.base.AdxManager;
import com.valretix.room.valretix.adx.media.AdxVideoMedia;
import com.valretix.room.valretix.adx.plan.AdxVideoPlan;
import com.valretix.room.valretix.platform.video.AdxVideoActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频管理器
 */
public class AdxVideoManager extends AdxManager<AdxVideoMedia , Activity,Object> {

    /**
     * Set by show and read by getCurListener, so proxy callbacks reach the listener of the block
     * shown last; a later show replaces it.
     */
    private String curUsingBlockId;
    /**
     * The first non-empty id passed to load; all later loads and every show use it as the key into
     * mMedias.
     */
    private String stubId;
    /**
     * Ids that have asked for a load since the last result; guarded by locking on the set itself.
     */
    private Set<String> requestId = new HashSet<>();
    /**
     * Created once per manager and put into every show intent.
     */
    private AdxEventListenerProxy mListenerProxy;

    public AdxVideoManager(String appKey) {
        super(appKey);
        mListenerProxy = new AdxEventListenerProxy(appKey);
    }

    @Override
    protected AdxVideoMedia newMedia(String mediaBlockId) {
        return new AdxVideoMedia(mediaBlockId , mAppKey);
    }

    @Override
    public void load(String stubId) {
        // Only the first call with a non-empty id fixes stubId; e.g. load("a") then load("b")
        // loads "a" twice, and both "a" and "b" are recorded so both listeners hear the result.
        if(TextUtils.isEmpty(this.stubId)){
            synchronized (this){
                if(TextUtils.isEmpty(this.stubId)){
                    this.stubId = stubId;
                }
            }
        }
        synchronized (requestId){
            requestId.add(stubId);
        }
        super.load(this.stubId);

    }

    @Override
    protected void onLoad(String key) {
        LogUtil.d(TAG,"onLoad: ");
        // The ids are copied and cleared under the lock, so listeners run outside it and ids added
        // during callbacks wait for the next result.
        List<String> allId = new ArrayList<>();
        synchronized (requestId){
            allId.addAll(requestId);
            requestId.clear();
        }
        for(String id : allId){
            AdxEventListener listener = mEventListeners.get(id);
            if(listener != null){
                listener.onEvent(1,null);
            }
        }
    }

    @Override
    protected void onLoadFailed(String key, int code, String message) {
        LogUtil.d(TAG,"onLoadFailed: "+code+"  "+message);
        List<String> allId = new ArrayList<>();
        synchronized (requestId){
            allId.addAll(requestId);
            requestId.clear();
        }
        for(String id : allId){
            AdxEventListener listener = mEventListeners.get(id);
            if(listener != null){
                // The message joins code and text with a space, e.g. code 3 and "timeout" give "3
                // timeout".
                listener.onEvent(2,code+" "+message);
            }
        }
    }

    @Override
    public void show(String mediaBlockId, Activity activity, Object option) {
        // The media is found by stubId but the listener by mediaBlockId. A missing media or a
        // missing cached plan sends event 5 and returns without starting the activity.
        AdxVideoMedia media = mMedias.get(stubId);
        AdxEventListener listener = mEventListeners.get(mediaBlockId);
        if(media == null){
            LogUtil.d(TAG,"didn't has media for "+mediaBlockId+" but call show.");
            if(listener != null){
                listener.onEvent(5,"didn't has media for "+mediaBlockId+" but call show.");
            }
            return;
        }
        AdxVideoPlan plan = media.getCachePlatn();
        if(plan == null){
            LogUtil.d(TAG,"didn't has cache for "+mediaBlockId+" but call show.");
            if(listener != null){
                listener.onEvent(5,"didn't has cache for "+mediaBlockId+"but call show.");
            }
            return;
        }
        // Set before the activity starts, so events coming back through the proxy resolve to this
        // block's listener.
        curUsingBlockId = mediaBlockId;
        Intent intent = new Intent(activity, AdxVideoActivity.class);
        intent.putExtra("video_plan" , plan);
        intent.putExtra("adx_listener" , mListenerProxy);
        intent.putExtra("mediaBlockId" , curUsingBlockId);
        activity.startActivity(intent);
    }

    public AdxEventListener getCurListener() {
        return mEventListeners.get(curUsingBlockId);
    }

    /**
     * 一个代理类，将进程间的监听转化为进程内的监听。
     */
    public static class AdxEventListenerProxy implements AdxEventListener , Parcelable {
        private String appkey;
        /**
         * Not parceled; resolved lazily from appkey on the first event, so a proxy rebuilt from a
         * parcel still finds its manager.
         */
        AdxVideoManager manager;

        public AdxEventListenerProxy(String appkey) {
            this.appkey = appkey;
        }

        public static final Creator<AdxEventListenerProxy> CREATOR = new Creator<AdxEventListenerProxy>() {
            @Override
            public AdxEventListenerProxy createFromParcel(Parcel in) {
                // Only appkey crosses the parcel, matching writeToParcel.
                return new AdxEventListenerProxy(in.readString());
            }

            @Override
            public AdxEventListenerProxy[] newArray(int size) {
                return new AdxEventListenerProxy[size];
            }
        };

        @Override
        public void onEvent(int event, Object message) {
            LogUtil.d("AdxVideoManager","onEvent: "+event);
            if(manager == null){
                manager = AdxManager.getVideoManager(appkey);
            }
            AdxEventListener listener = manager.getCurListener();

            // Event 5 forwards its message and then falls through to also send 3. Events 3, 4 and
            // 7 are forwarded without a message and 6 with it; any other code is dropped.
            switch (event){
                case 5:
                    if(listener != null){
                        listener.onEvent(5,message);
                    }
                    // 继续发送事件 3
                case 3:
                    if(listener != null){
                        listener.onEvent(3,null);
                    }
                    break;
                case 4:
                    if(listener != null){
                        listener.onEvent(4,null);
                    }
                    break;
                case 6:
                    if(listener != null){
                        listener.onEvent(6,message);
                    }
                    break;
                case 7:
                    if(listener != null){
                        listener.onEvent(7,null);
                    }
                    break;

            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appkey);
        }

    }
}
