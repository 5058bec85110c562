/*
 * Shows one banner ad image at a fixed 32:5 aspect, with an ad badge in the bottom-right corner
 * and an optional close button at the right edge. render() checks the AdData, takes the first
 * image URL and starts a LoadTasks; the result is applied only if that task is still the one held
 * in mLoadTask. So a newer render() makes any earlier pending load's result be ignored.
 * readyToShow and the render listener report whether the current image arrived. The badge and
 * close images are read from assets once and cached.
 */
package com.valretix.room.valretix.platform.banner;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.common.download.ImageLoadTask;

import java.io.InputStream;
import java.util.List;

class BannerItemView extends RelativeLayout {

    private ImageView mCoreImageView;
    private View.OnClickListener mCloseListener;
    private AdData adData;
    private AdData.AdInfo adInfo;
    /**
     * This field names the current image load. render() clears or replaces it, and
     * LoadTasks.onReceived discards its bitmap unless it is still this value.
     */
    private LoadTasks mLoadTask;
    private Drawable mAdLogoDrawable = null;
    private Drawable mCloseDrawable = null;
    private ImageView mCloseButton = null;

    /**
     * This becomes true only when the current render's bitmap arrives non-null; every render()
     * call resets it to false first.
     */
    private volatile boolean readyToShow = false;
    private boolean showCloseButton = false;

    public BannerItemView(Context context) {
        super(context);
        initView(context);
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        // The button, or another attempt to create it, follows the new flag immediately.
        refreshCloseButton();
    }

    public void setCloseListener(View.OnClickListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    private void initView(Context context) {
        // Core image view filling the whole banner.
        mCoreImageView = new ImageView(context);
        // FIT_XY stretches the image to both dimensions, and onMeasure keeps the view at 32:5.
        mCoreImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mCoreImageView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // AD logo image, falling back to a text label if the asset is missing.
        Drawable adLogoDrawable = getAdLogoDrawable();
        if (adLogoDrawable != null) {
            ImageView adLogo = new ImageView(context);
            adLogo.setImageDrawable(adLogoDrawable);
            LayoutParams adLogoLP = new LayoutParams(dp2px(20), dp2px(10));
            adLogoLP.rightMargin = dp2px(4);
            adLogoLP.bottomMargin = dp2px(4);
            adLogoLP.addRule(ALIGN_PARENT_BOTTOM);
            adLogoLP.addRule(ALIGN_PARENT_RIGHT);
            // The badge is added after the core image, so RelativeLayout draws it on top.
            addView(adLogo, adLogoLP);
        } else {
            TextView adLogo = new TextView(context);
            adLogo.setTextColor(Color.parseColor("#333333"));
            adLogo.setTextSize(10);
            adLogo.setText("广告");
            LayoutParams adLogoLP = new LayoutParams(dp2px(24), dp2px(12));
            adLogoLP.rightMargin = dp2px(4);
            adLogoLP.bottomMargin = dp2px(4);
            adLogoLP.addRule(ALIGN_PARENT_BOTTOM);
            adLogoLP.addRule(ALIGN_PARENT_RIGHT);
            addView(adLogo, adLogoLP);
        }

        // showCloseButton is still false here, so if the button is created it starts GONE.
        refreshCloseButton();
    }

    public void refreshCloseButton() {
        // Once the button exists it is only shown or hidden. If the close asset cannot be decoded,
        // no button is made, and each call tries the asset again.
        if (mCloseButton != null) {
            mCloseButton.setVisibility(showCloseButton ? VISIBLE : GONE);
            return;
        }
        Drawable closeDrawable = getCloseDrawable();
        if (closeDrawable != null) {
            ImageView closeButton = new ImageView(getContext());
            mCloseButton = closeButton;
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setVisibility(showCloseButton ? VISIBLE : GONE);
            LayoutParams adLogoLP = new LayoutParams(dp2px(20), dp2px(20));
            adLogoLP.rightMargin = dp2px(4);
            adLogoLP.addRule(ALIGN_PARENT_RIGHT);
            adLogoLP.addRule(CENTER_VERTICAL);
            addView(closeButton, adLogoLP);
            // mCloseListener is read at click time, so a listener set after the button exists
            // still works; with no listener the click does nothing.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCloseListener != null) {
                        mCloseListener.onClick(view);
                    }
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public AdData getAdData() {
        return adData;
    }

    public boolean isReadyToShow() {
        return readyToShow;
    }

    public void render(AdData adData, OnRenderListener renderListener) {
        LogUtil.i("Render banner view : " + adData);
        this.adData = adData;
        this.readyToShow = false;
        // Clearing the task first means a pending earlier load is ignored even when this call
        // fails validation.
        mLoadTask = null;
        // The grey placeholder covers the previous ad's image while the new one loads or after a
        // failure.
        mCoreImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
        // The assignment inside the condition stores adInfo for use below.
        if (adData == null || (adInfo = adData.findAdData()) == null) {
            LogUtil.d("Unknown error: #render is called, but ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }
        AdData.ExtraInfo extraInfo = adInfo.getExtraInfo();
        List<String> imgUrls = extraInfo == null ? null : extraInfo.getImgUrls();
        // A missing ExtraInfo, a null list or an empty list each end as a render failure.
        if (imgUrls == null || imgUrls.size() <= 0) {
            LogUtil.d("Unknown error: #render is called, but ad data is invalided.");
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }
        try {
            // Only the first image URL is loaded; any other URLs are ignored.
            mLoadTask = new LoadTasks(imgUrls.get(0), renderListener);
            mLoadTask.execute();
        } catch (Throwable e) {
            LogUtil.d("Unknown error: " + e.getMessage());
            if (renderListener != null) {
                renderListener.onRenderFailed();
            }
            return;
        }
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 4 dp at density 2.625 is 10.5,
        // which becomes 11.
        return (int) (dpValue * scale + 0.5f);
    }

    private Drawable getAdLogoDrawable() {
        // The drawable is cached only when decoding succeeds, so a missing or undecodable asset
        // returns null and is opened again on the next call.
        if (mAdLogoDrawable == null) {
            AssetManager assetManager = getContext().getAssets();
            try {
                InputStream inputStream = assetManager.open("adx_ad_logo.png");
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                if (bm != null) {
                    mAdLogoDrawable = new BitmapDrawable(getContext().getResources(), bm);
                }
                inputStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mAdLogoDrawable;
    }

    private Drawable getCloseDrawable() {
        if (mCloseDrawable == null) {
            AssetManager assetManager = getContext().getAssets();
            try {
                InputStream inputStream = assetManager.open("adx_close.png");
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                if (bm != null) {
                    mCloseDrawable = new BitmapDrawable(getContext().getResources(), bm);
                }
                inputStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mCloseDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新定义宽高，根据宽度适配图片
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored, so a width of 1080 always gives 1080*5/32 = 168
        // pixels.
        int height = width * 5 / 32;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class LoadTasks extends ImageLoadTask {

        private OnRenderListener renderListener;

        LoadTasks(String url, OnRenderListener renderListener) {
            super(url);
            this.renderListener = renderListener;
        }

        @Override
        public void onReceived(Bitmap bitmap) {
            // A task that render() replaced or cleared stops here without touching the view or its
            // listener.
            if (mLoadTask != this) {
                return;
            }
            // A null bitmap leaves readyToShow false and reports failure.
            if (bitmap != null) {
                readyToShow = true;
                mCoreImageView.setImageBitmap(bitmap);
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
            } else {
                if (renderListener != null) {
                    renderListener.onRenderFailed();
                }
            }
        }
    }
}
