/*
 * Builds and fills a white card view for one Mintegral native campaign. The constructor lays out a
 * description beside a close button at the top, the media view below it, and an icon and title
 * under the media. A provider label and an ad-choice badge sit over the media's bottom-left
 * corner. render copies campaign data into these views once and reports the outcome to the render
 * listener, while close-button and media clicks go to their own listeners. getClickableViewList
 * supplies the views a caller registers for clicks, and destroy releases the media view.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnImageLoadListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;
import com.valretix.platform.nativead.express.OnRenderListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultMintegralNativeView extends RelativeLayout implements IExpressNativeView<Campaign> {

    /**
     * Fixed view ids that let the RelativeLayout rules below place children relative to each
     * other; they must stay distinct within this layout.
     */
    private static final int ID_ICON_IMAGE_VIEW = 6160897;
    private static final int ID_TITLE_TEXT_VIEW = 6160898;
    private static final int ID_DESC_TEXT_VIEW = 6160899;
    private static final int ID_CORE_IMAGE_VIEW = 6160900;
    private static final int ID_AD_LOGO_IMAGE_VIEW = 6160901;
    private static final int ID_AD_CLOSE_BUTTON = 6160902;
    private static final int ID_AD_PROVIDER_NAME = 6160903;

    /**
     * Set only after a render succeeds, after which render stops updating the views; a failed
     * render leaves it false, so another call can retry.
     */
    private boolean renderSuccess = false;

    private OnRenderListener    mRenderListener;
    private OnCloseListener     mCloseListener;
    private OnMediaViewClickListener mMediaViewClickListener;

    /**
     * Holds this card, the description, the icon and the title. The close button and the media
     * view are not in it; their clicks go through their own listeners.
     */
    private List<View> mClickableViewList;

    ImageView   mIconImageView;
    TextView    mTitleTextView;
    TextView    mDescTextView;
    TextView    mAdProviderNameTv;
    MTGMediaView mtgMediaView;
    ImageView   mAdCloseButton;
    MTGAdChoice mtgAdChoice;

    /**
     * The last campaign passed to render, stored even when render skips filling the views.
     */
    Campaign mtgCampaign;

    public DefaultMintegralNativeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        int padding = dp2px(context, 4);

        setFocusableInTouchMode(true);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        // 需要响应点击事件的View列表
        mClickableViewList = new ArrayList<>();
        // The card itself comes first, so clicks on its whole area can be registered, not only
        // clicks on the text and icon.
        mClickableViewList.add(this); // 设置整个view

        // RelativeLayout resolves the id rules whatever the add order, but drawing follows that
        // order. The provider label and ad-choice badge are added last, so they draw on top of the
        // media view.
        addCloseButton(context);
        addDescTextView(context);
        addCoreView(context);
        addIconView(context);
        addTitleTextView(context);
        addAdProviderTextView(context);
        addAdChoiceView(context);
    }

    private void addAdChoiceView(Context context) {
        mtgAdChoice = new MTGAdChoice(context);
        mtgAdChoice.setId(ID_AD_LOGO_IMAGE_VIEW);
        // Both helpers return 0, so the badge falls back to DEFAULT_AD_CHOICE_SIZE, 10 dp
        // converted to pixels, for each side.
        int defaultLogoWidth = getAdChoiceWidth();
        int defaultLogoHeight = getAdChoiceHeight();

        if (defaultLogoWidth == 0) {
            defaultLogoWidth = dp2px(context, DEFAULT_AD_CHOICE_SIZE);
        }

        if (defaultLogoHeight == 0) {
            defaultLogoHeight = dp2px(context, DEFAULT_AD_CHOICE_SIZE);
        }

        LayoutParams logoImageLp = new LayoutParams(defaultLogoWidth, defaultLogoHeight);
        // Placed right of the provider label and aligned to its bottom, so the badge sits in the
        // same corner of the media view.
        logoImageLp.addRule(ALIGN_BOTTOM, ID_AD_PROVIDER_NAME);
        logoImageLp.addRule(RIGHT_OF, ID_AD_PROVIDER_NAME);
        logoImageLp.leftMargin = dp2px(context, 2);
        logoImageLp.bottomMargin = dp2px(context, 2);
        addView(mtgAdChoice, logoImageLp);
    }

    private void addAdProviderTextView(Context context) {
        mAdProviderNameTv = new TextView(context);
        mAdProviderNameTv.setId(ID_AD_PROVIDER_NAME);
        mAdProviderNameTv.setTextColor(Color.parseColor("#CCCCCC"));
        mAdProviderNameTv.setTextSize(10);
        mAdProviderNameTv.setMaxLines(1);

        LayoutParams adLogoLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligned to the media view's left and bottom edges, so the label overlays the media
        // instead of taking space below it.
        adLogoLp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        adLogoLp.addRule(ALIGN_BOTTOM, ID_CORE_IMAGE_VIEW);
        adLogoLp.leftMargin = dp2px(context, 2);
        adLogoLp.bottomMargin = dp2px(context, 2);
        addView(mAdProviderNameTv, adLogoLp);
    }

    private void addTitleTextView(Context context) {
        mTitleTextView = new TextView(context);
        mTitleTextView.setId(ID_TITLE_TEXT_VIEW);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setTextSize(14);
        mTitleTextView.setLines(1);
        mTitleTextView.setMaxLines(1);
        // Limited to one line and 8 ems wide, so long app names are cut short.
        mTitleTextView.setMaxEms(8);

        LayoutParams titleTextLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLp.addRule(BELOW, ID_CORE_IMAGE_VIEW);
        // Sits below the media view, to the right of the 24 dp icon.
        titleTextLp.addRule(RIGHT_OF, ID_ICON_IMAGE_VIEW);
        titleTextLp.topMargin = dp2px(context,6);
        titleTextLp.leftMargin = dp2px(context, 2);
        addView(mTitleTextView, titleTextLp);
        mClickableViewList.add(mTitleTextView);
    }

    private void addIconView(Context context) {
        mIconImageView = new ImageView(context);
        mIconImageView.setId(ID_ICON_IMAGE_VIEW);
        mIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams iconImageLp = new LayoutParams(dp2px(context, 24), dp2px(context, 24));
        iconImageLp.addRule(BELOW, ID_CORE_IMAGE_VIEW);
        // The left edge matches the media view, so the icon lines up with the provider label
        // overlaid above it.
        iconImageLp.addRule(ALIGN_LEFT, ID_CORE_IMAGE_VIEW);
        iconImageLp.topMargin = dp2px(context, 4);
        addView(mIconImageView, iconImageLp);
        mClickableViewList.add(mIconImageView);
    }

    private void addCoreView(Context context) {

        mtgMediaView = new MTGMediaView(context);
        // Plays once, muted and without a progress bar, may go full screen, and keeps at least 100
        // dp of height.
        mtgMediaView.setAllowLoopPlay(false);
        mtgMediaView.setIsAllowFullScreen(true);
        mtgMediaView.setVideoSoundOnOff(false);
        mtgMediaView.setProgressVisibility(false);
        mtgMediaView.setId(ID_CORE_IMAGE_VIEW);
        mtgMediaView.setMinimumHeight(dp2px(context, 100));

        mtgMediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
            @Override
            public void onEnterFullscreen() {
                LogUtil.d("#onEnterFullscreen");
            }

            @Override
            public void onExitFullscreen() {
                LogUtil.d("#onExitFullscreen");
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }

            @Override
            public void onVideoAdClicked(Campaign campaign) {
                LogUtil.d("#onVideoAdClicked : " + campaign);
                // Forwarded only if a media click listener was set; otherwise the click is just
                // logged.
                if (mMediaViewClickListener != null) {
                    mMediaViewClickListener.onClick(campaign);
                }
            }

            @Override
            public void onVideoStart() {
                LogUtil.d("#onVideoStart");
            }
        });

        LayoutParams coreImageLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The media view fills the width under the description, and its height follows its content
        // with the 100 dp minimum.
        coreImageLp.addRule(BELOW, ID_DESC_TEXT_VIEW);
        coreImageLp.topMargin = dp2px(context, 4);
        addView(mtgMediaView, coreImageLp);
    }

    private void addDescTextView(Context context) {
        mDescTextView = new TextView(context);
        mDescTextView.setId(ID_DESC_TEXT_VIEW);
        mDescTextView.setTextColor(Color.parseColor("#333333"));
        mDescTextView.setTextSize(16);
        mDescTextView.setMaxLines(2);

        LayoutParams descTextLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descTextLp.addRule(ALIGN_PARENT_TOP);
        descTextLp.addRule(ALIGN_PARENT_LEFT);
        // Stops left of the close button, so up to two lines of description never run under it.
        descTextLp.addRule(LEFT_OF, ID_AD_CLOSE_BUTTON);
        descTextLp.leftMargin = dp2px(context, 4);
        descTextLp.topMargin = dp2px(context, 4);
        addView(mDescTextView, descTextLp);
        mClickableViewList.add(mDescTextView);
    }

    void addCloseButton(Context context) {
        mAdCloseButton = new ImageView(context);
        mAdCloseButton.setPadding(0, 0, 0, 0);
        mAdCloseButton.setId(ID_AD_CLOSE_BUTTON);
        mAdCloseButton.setClickable(true);
        mAdCloseButton.setFocusable(true);
        mAdCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // May be null if the asset cannot be read, which leaves the button with no image but still
        // clickable.
        Drawable closedR = getResource(context);
        mAdCloseButton.setImageDrawable(closedR);
        LayoutParams closeButtonLp = new LayoutParams(dp2px(context, 24), dp2px(context, 24));
        closeButtonLp.addRule(ALIGN_PARENT_RIGHT);
        closeButtonLp.leftMargin = dp2px(context, 2);
        closeButtonLp.topMargin = dp2px(context, 4);
        closeButtonLp.rightMargin = dp2px(context, 4);
        addView(mAdCloseButton, closeButtonLp);

        mAdCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("DefaultMintegralNativeView #onCloseClick");
                // Closing is left to the listener, which receives this card; without a listener a
                // click does nothing beyond logging.
                if (mCloseListener != null) {
                    mCloseListener.onClose(DefaultMintegralNativeView.this);
                }
            }
        });
    }

    private int dp2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * Reads adx_close.png from the app assets. It returns null when the context is null, when
     * opening fails, or when decoding gives no bitmap.
     */
    private Drawable getResource(Context context) {
        if (null == context) {
            return null;
        }
        BitmapDrawable draw = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream input = assetManager.open("adx_close.png");
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (null != bitmap) {
                draw = new BitmapDrawable(context.getResources(), bitmap);
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draw;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void render(Campaign campaign) {
        this.mtgCampaign = campaign;
        // Views are filled only on the first successful render; a null campaign or a thrown error
        // falls through to onRenderFail with code -1.
        if (!renderSuccess) {
            // The exception message is appended, so an exception without a message gives "Unknown
            // error: null", and a null campaign gives just "Unknown error: ".
            String errMsg = "Unknown error: ";
            try {
                if (mtgCampaign != null) {
                    mtgAdChoice.setCampaign(mtgCampaign);
                    mtgMediaView.setNativeAd(mtgCampaign);

                    mTitleTextView.setText(mtgCampaign.getAppName());
                    mDescTextView.setText(mtgCampaign.getAppDesc());
                    mAdProviderNameTv.setText("广告");

                    // Uses the campaign's cached icon if it has one, otherwise loads it
                    // asynchronously; a load error leaves the icon empty.
                    if (mtgCampaign.getIconDrawable() != null) {
                        mIconImageView.setImageDrawable(mtgCampaign.getIconDrawable());
                    } else {
                        mtgCampaign.loadIconUrlAsyncWithBlock(new OnImageLoadListener() {
                            @Override
                            public void loadSuccess(Drawable drawable, int i) {
                                mIconImageView.setImageDrawable(drawable);
                            }

                            @Override
                            public void loadError(String s) {

                            }
                        });
                    }

                    // Success is reported before the async icon load finishes and before
                    // renderSuccess is set. If the listener throws, the catch also reports failure
                    // and the flag stays false.
                    if (mRenderListener != null) {
                        mRenderListener.onRenderSuccess();
                    }


                    renderSuccess = true;
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                errMsg += e.getMessage();
            }
            if (mRenderListener != null) {
                mRenderListener.onRenderFail(-1, errMsg);
            }
        }
    }

    @Override
    public void setOnRenderListener(OnRenderListener listener) {
        this.mRenderListener = listener;
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        this.mCloseListener = listener;
    }

    @Override
    public void setOnMediaViewClickListener(OnMediaViewClickListener listener) {
        this.mMediaViewClickListener = listener;
    }

    @Override
    public List<View> getClickableViewList() {
        // Returns the field itself, so callers see and share the same list.
        return mClickableViewList;
    }

    @Override
    public void destroy() {
        // Safe to call twice; it releases the media view and drops both SDK views. A later render
        // on a card that never rendered then hits the null badge and reports failure.
        if (mtgMediaView != null) {
            mtgMediaView.destory();
            mtgMediaView = null;
        }
        mtgAdChoice = null;
    }

    private int getAdChoiceHeight() {
        return 0;
    }

    private int getAdChoiceWidth() {
        return 0;
    }


	/**
	 * Fallback edge length in dp for the ad-choice badge when no width or height is given.
	 */
	static final int DEFAULT_AD_CHOICE_SIZE = 10;
}
