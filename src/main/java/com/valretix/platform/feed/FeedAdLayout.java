package com.valretix.platform.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valretix.common.download.ImageLoadTask;

/**
 * Media holder of a feed ad: a placeholder image until the SDK's ad view is attached over it.
 */
public class FeedAdLayout extends FrameLayout {

    private ImageView mHolderView;
    private View mAdView;
    private String mHolderUrl = "";

    public FeedAdLayout(Context context) {
        super(context);
        mHolderView = new ImageView(context);
        mHolderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mHolderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHolderImageUrl(final String url) {
        if (TextUtils.equals(url, mHolderUrl)) {
            return;
        }
        mHolderUrl = url;
        mHolderView.setImageBitmap(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new ImageLoadTask(url) {
            @Override
            public void onReceived(Bitmap bitmap) {
                // a later url may have replaced this one meanwhile
                if (bitmap != null && TextUtils.equals(url, mHolderUrl)) {
                    mHolderView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /** replaces the previous ad view */
    public void updateAdView(View adView) {
        if (mAdView != null) {
            removeView(mAdView);
        }
        mAdView = adView;
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
