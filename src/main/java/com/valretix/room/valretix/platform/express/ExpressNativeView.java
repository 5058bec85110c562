/*
 * Builds an ad card in code as a RelativeLayout: a square icon at the top left, a one-line title
 * and a two-line description beside it, a wide image below, an ad logo over that image's
 * bottom-left corner and a close button at the top right. The host sets a close listener and then
 * calls render. render checks that the title, description, icon URL and image URL are all
 * non-empty, sets the text, and starts two ImageLoadTask downloads. Their callbacks share four
 * volatile flags, under a lock on this view, so that one outcome reaches the OnRenderListener.
 * onMeasure and onSizeChanged keep the view at a height derived from its width, with the wide
 * image at 16:9 of the padded width.
 */
package com.valretix.room.valretix.platform.express;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.adx.comm.pi.OnRenderListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.common.download.ImageLoadTask;
import com.valretix.room.valretix.platform.natived.data.NativeAdData;

import java.io.InputStream;

/**
 * The view of Native-Express-Ad View.
 * I can render ad data after user call {ExpressNativeAdData#render}.
 */
public class ExpressNativeView extends RelativeLayout {

    private static final String TAG = "ValretixAds_ExpressNativeView";

    /**
     * Gap in dp below the icon, and the logo's inset from the core image's corner; onMeasure adds
     * it into the fixed height.
     */
    private final int MARGIN_IMAGE = 8;
    /**
     * RelativeLayout rules name siblings by these IDs, so each child gets its ID before a later
     * child refers to it in addRule.
     */
    private static final int ID_ICON_IMAGE_VIEW = 6227457;
    private static final int ID_TITLE_TEXT_VIEW = 6227458;
    private static final int ID_DESC_TEXT_VIEW = 6227459;
    private static final int ID_CORE_IMAGE_VIEW = 6227460;
    private static final int ID_AD_LOGO_IMAGE_VIEW = 6227461;
    /**
     * Package-visible so MGExpressNativeAdData can look up the close button and leave it out of
     * the click targets.
     */
    static final int ID_AD_CLOSE_BUTTON = 6227462;

    /**
     * Icon side in dp; dp2px converts it both for the icon's size and for the height sum in
     * onMeasure.
     */
    private int mIconImageWidth = 58;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;
    private ImageView mCoreImageView;

    /**
     * Per-render outcome flags, cleared at the start of render and set by the image callbacks; an
     * image counts as finished once either its failed or its loaded flag is true.
     */
    private volatile boolean isIconImageFailed = false;
    private volatile boolean isCoreImageFailed = false;

    private volatile boolean isIconImageLoaded = false;
    private volatile boolean isCoreImageLoaded = false;

    /**
     * Pixel size of the core image, recomputed from the width in onMeasure and onSizeChanged; both
     * are 0 until the first of those runs.
     */
    private int mCoreImageWidth;
    private int mCoreImageHeight;
    /**
     * May stay null, in which case a tap on the close button does nothing.
     */
    private View.OnClickListener mCloseListener;

    public ExpressNativeView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs once from the constructor and adds the children in this order, so every ID used in a
     * rule already belongs to an added view.
     */
    private void initView(Context context) {

        // 2 dp padding on every side; the width math elsewhere subtracts twice the left padding,
        // which takes the sides as equal.
        int margin = dp2px(2);
        this.setPadding(margin, margin, margin, margin);

        // init mIconImageView
        mIconImageView = new ImageView(context);
        mIconImageView.setId(ID_ICON_IMAGE_VIEW);
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        margin = dp2px(12);
        // Square icon, e.g. 58 dp is 116 px at density 2; the 12 dp right margin is the gap before
        // the title and description.
        LayoutParams lp = new LayoutParams(dp2px(mIconImageWidth), dp2px(mIconImageWidth));
        lp.addRule(ALIGN_PARENT_LEFT, TRUE);
        lp.addRule(ALIGN_PARENT_TOP, TRUE);
        lp.rightMargin = margin;
        lp.bottomMargin = dp2px(MARGIN_IMAGE);
        addView(mIconImageView, lp);

        // init mTitleTextView
        mTitleTextView = new TextView(context);
        mTitleTextView.setId(ID_TITLE_TEXT_VIEW);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setTextSize(18);
        mTitleTextView.setLines(1);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setMaxEms(8);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title top lines up with the icon top, to its right.
        lp.addRule(ALIGN_TOP, ID_ICON_IMAGE_VIEW);
        lp.addRule(RIGHT_OF, ID_ICON_IMAGE_VIEW);
        lp.topMargin = dp2px(2);
        addView(mTitleTextView, lp);

        // init mDescTextView
        mDescTextView = new TextView(context);
        mDescTextView.setId(ID_DESC_TEXT_VIEW);
        mDescTextView.setTextColor(Color.parseColor("#666666"));
        mDescTextView.setTextSize(15);
        mDescTextView.setMaxLines(2);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The description shares the title's left edge and ends at the icon's bottom, so the two
        // texts span the icon's height.
        lp.addRule(ALIGN_LEFT, ID_TITLE_TEXT_VIEW);
        lp.addRule(ALIGN_BOTTOM, ID_ICON_IMAGE_VIEW);
        lp.bottomMargin = dp2px(2);
        addView(mDescTextView, lp);

        // init mCoreImageView
        mCoreImageView = new ImageView(context);
        mCoreImageView.setId(ID_CORE_IMAGE_VIEW);
        // mCoreImageHeight is still 0 here because no measure pass has run; onSizeChanged later
        // sets the real layout height.
        mCoreImageView.setMinimumHeight(mCoreImageHeight);
        mCoreImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, mCoreImageHeight);
        lp.addRule(ALIGN_LEFT, ID_ICON_IMAGE_VIEW);
        // Placed below the icon, so the icon's bottom margin separates the two, and MATCH_PARENT
        // fills the padded width.
        lp.addRule(BELOW, ID_ICON_IMAGE_VIEW);
        addView(mCoreImageView, lp);

        // init adLogoView
        ImageView adLogoView = new ImageView(context);
        adLogoView.setId(ID_AD_LOGO_IMAGE_VIEW);
        adLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loaded from the app's assets; if the file can't be opened or decoded, getResource gives
        // null and the ImageView stays empty.
        adLogoView.setImageDrawable(getResource("adx_ad_logo.png"));
        lp = new LayoutParams(dp2px(20), dp2px(10));
        // Pinned to the core image's bottom-left corner and moved 8 dp in from each edge, so it
        // overlays the image.
        lp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        lp.addRule(ALIGN_BOTTOM, ID_CORE_IMAGE_VIEW);
        lp.leftMargin = dp2px(MARGIN_IMAGE);
        lp.bottomMargin = dp2px(MARGIN_IMAGE);
        addView(adLogoView, lp);

        // init closeView
        ImageView closeView = new ImageView(context);
        closeView.setId(ID_AD_CLOSE_BUTTON);
        closeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeView.setImageDrawable(getResource("adx_close.png"));
        lp = new LayoutParams(dp2px(20), dp2px(20));
        lp.addRule(ALIGN_PARENT_TOP, TRUE);
        lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lp.rightMargin = dp2px(4);
        lp.topMargin = dp2px(4);
        addView(closeView, lp);

        // The listener field is read at tap time, so setOnCloseListener works whether it is called
        // before or after this wiring.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
            }
        });

    }

    public void setOnCloseListener(OnClickListener l) {
        mCloseListener = l;
    }

    /**
     * Ignores the height spec and forces an exact height from the width. Example at density 2,
     * width 720, padding 4: core width 712, core height 712 * 9 / 16 = 400, height 116 + 400 + 16
     * + 8 = 540.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        LogUtil.d("ExpressNativeView width : " + parentWidth);
        mCoreImageWidth = parentWidth - (getPaddingLeft() * 2);
        mCoreImageHeight = mCoreImageWidth * 9 / 16;
        int parentHeight = dp2px(mIconImageWidth) + mCoreImageHeight + dp2px(MARGIN_IMAGE) + getPaddingTop() * 2;
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 7 dp at density 1.5 gives
     * (int)(0.5 + 10.5) = 11.
     */
    private int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * this.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Returns null when the asset can't be opened or decoded; exceptions are printed, not thrown.
     */
    private Drawable getResource(String fileName) {
        AssetManager assetManager = this.getContext().getAssets();
        Drawable resultDrawable = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                resultDrawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultDrawable;
    }

    /**
     * After received nativeAdData from ads server, rendering in this view.
     * @param adData the ad data to show
     * @param listener notified when rendering succeeds or fails
     */
    public void render(NativeAdData adData, final OnRenderListener listener) {

        // Cleared before validation so that a render on a reused view never sees the last render's
        // results, even when it fails early.
        isIconImageFailed = false;
        isCoreImageFailed = false;
        isIconImageLoaded = false;
        isCoreImageLoaded = false;
        // If any of the four is null or empty, the listener hears onRenderFailed once and no
        // download starts.
        if (adData == null || TextUtils.isEmpty(adData.getTitle())
                || TextUtils.isEmpty(adData.getDescription())
                || TextUtils.isEmpty(adData.getIconUrl())
                || TextUtils.isEmpty(adData.getImageUrl())) {
            LogUtil.w(TAG, "Native ad render failed, ad data is invalided.");
            if (listener != null) {
                listener.onRenderFailed();
            }
            return;
        }
        mTitleTextView.setText(adData.getTitle());
        mDescTextView.setText(adData.getDescription());

        // The icon and core image load independently. Success is reported only once both bitmaps
        // have arrived, and failure once both loads have finished and either has failed.
        ImageLoadTask iconLoadTask = new ImageLoadTask(adData.getIconUrl()) {
            @Override
            public void onReceived(Bitmap bitmap) {
                // Both callbacks lock this same view, so one callback's flag checks and writes
                // can't interleave with the other's.
                synchronized (ExpressNativeView.this) {
                    if (bitmap != null) {
                        isIconImageLoaded = true;
                        mIconImageView.setImageBitmap(bitmap);
                        // The report depends on the core load: if it already finished, this
                        // reports success when the core image loaded and failure when it failed;
                        // if it is still pending, this stays silent and the core callback reports
                        // later.
                        if (isCoreImageLoaded && listener != null) {
                            listener.onRenderSuccess();
                        } else if (isCoreImageFailed && listener != null) {
                            listener.onRenderFailed();
                        }
                    } else {
                        LogUtil.w(ExpressNativeView.TAG, "Icon image view show network image failed.");
                        isIconImageFailed = true;
                        // This depends only on whether the core load has already finished.
                        if ((isCoreImageFailed || isCoreImageLoaded) && listener != null) {
                            listener.onRenderFailed();
                        }
                    }
                }
            }
        };
        iconLoadTask.execute();


        ImageLoadTask imageLoadTask = new ImageLoadTask(adData.getImageUrl()) {
            @Override
            public void onReceived(Bitmap bitmap) {
                synchronized (ExpressNativeView.this) {
                    if (bitmap != null) {
                        isCoreImageLoaded = true;
                        mCoreImageView.setImageBitmap(bitmap);
                        // Mirrors the icon callback with the roles swapped, so whichever image
                        // finishes second makes the single report.
                        if (isIconImageLoaded && listener != null) {
                            listener.onRenderSuccess();
                        } else if (isIconImageFailed && listener != null) {
                            listener.onRenderFailed();
                        }
                    } else {
                        LogUtil.w(ExpressNativeView.TAG, "Core image view show network image failed.");
                        isCoreImageFailed = true;
                        // E.g. the icon loaded first and the core then fails: this sees
                        // isIconImageLoaded and reports failure once.
                        if ((isIconImageFailed || isIconImageLoaded) && listener != null) {
                            listener.onRenderFailed();
                        }
                    }
                }
            }
        };
        imageLoadTask.execute();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The core image is MATCH_PARENT wide, so only its height is set here. Example at density
        // 1 and w 360: 360 - 4 = 356 wide, 356 * 9 / 16 = 200 high.
        mCoreImageWidth = w - getPaddingLeft() * 2;
        mCoreImageHeight = mCoreImageWidth * 9 / 16;

        // Only the height is changed on the existing params, which are set back on the view;
        // requestLayout then measures again with the new size.
        LayoutParams params = (LayoutParams) mCoreImageView.getLayoutParams();
        params.height = mCoreImageHeight;
        mCoreImageView.setLayoutParams(params);

        LogUtil.d("ExpressNativeView width changed: " + w);
        this.requestLayout();
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }
}
