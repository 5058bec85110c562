package com.valretix.platform.feed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.FeedAdParams;
import com.valretix.core.bean.AdRequest;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.base.BasicPlatform;

import java.util.List;

/**
 * Base of the feed platforms (ad type 8). The feed data objects call back into the adapter to
 * register their views and to release the raw ad.
 */
public abstract class BaseFeedAdAdapter extends BasicPlatform<Context> {

    protected FeedAdParams mParams;

    public BaseFeedAdAdapter() {
        super();
    }

    public abstract void preload();

    public abstract int getStatusCode();

    public abstract boolean isTimeout();

    public abstract void registerViewForInteraction(ViewGroup container, ViewGroup mediaContainer,
                                                    List<View> clickViews, List<View> creativeViews, Object rawAd);

    public abstract void release(Object rawAd);

    @Override
    public int getPlatformType() {
        return 8;
    }

    public void setRequest(AdRequest request) {
        mParams = request.getAdRequestParams();
    }

    /** runs the task later on the main thread */
    protected void postTask(Runnable task) {
        MainThreadScheduler.post(task, 0);
    }

    protected boolean isVisibleToUser(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
