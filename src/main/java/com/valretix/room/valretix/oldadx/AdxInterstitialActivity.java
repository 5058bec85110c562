/*
 * Shows a full-screen ADX interstitial. It takes the cached ad info, or else the first ad of
 * config type 2, decodes that ad's first stored image and lays it over a dim backdrop with a close
 * button. If no image decodes, it reports failure and finishes. Present, click and dismiss go to
 * AdxAdInterstitialSDK, and isClosed keeps the dismissal to one report.
 */
package com.valretix.room.valretix.oldadx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valretix.ValretixAdsError;
import com.valretix.adx.cache.AdxCacheManager;
import com.valretix.adx.config.ADXConfigManager;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.parse.AdData;
import com.valretix.commom.utils.IdsUtil;
import com.valretix.room.valretix.platform.interstitial.TouchableLayout;

import java.io.InputStream;

/**
 * Shows the cached ADX interstitial image over a dimmed screen with a close button. Show, click
 * and close go back through AdxAdInterstitialSDK, which reports them.
 */
public class AdxInterstitialActivity extends Activity {
    private AdData.AdInfo mAdInfo;
    private String mBlockId;
    private boolean isClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; full-screen and a
        // transparent window let the dim layer cover the whole screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This is null when the intent lacks the extra, and it is passed to every SDK callback.
        mBlockId = getIntent().getStringExtra("extra_block_id");

        mAdInfo = AdxCacheManager.getInstance().getInterstitialAdInfoCache();
        AdData config = ADXConfigManager.getInstance().getConfigData(2);
        // Falls back to the first ad of config type 2 only when the cache holds nothing.
        if (mAdInfo == null && config != null && config.getAdInfos() != null && !config.getAdInfos().isEmpty()) {
            mAdInfo = config.getAdInfos().get(0);
        }
        Bitmap image = null;
        if (mAdInfo != null && mAdInfo.getExtraInfo() != null && mAdInfo.getExtraInfo().getImgUrls() != null
                && !mAdInfo.getExtraInfo().getImgUrls().isEmpty()) {
            // Decodes only the file stored for the first image URL; decodeFile returns null if
            // that file is missing or unreadable.
            image = BitmapFactory.decodeFile(ValretixAdsConfig.AD_INTERSTITIAL_ROOT_PATH
                    + IdsUtil.getFileAllNameByUrl(mAdInfo.getExtraInfo().getImgUrls().get(0)));
        }
        if (image == null) {
            // Marked closed first, so the close() run from onDestroy after finish() doesn't also
            // report a dismissal for an ad that never showed.
            isClosed = true;
            AdxAdInterstitialSDK.getInstance().onAdFailure(mBlockId, ValretixAdsError.INTERNAL_ERROR, "interstitial image is unavailable");
            finish();
            return;
        }

        RelativeLayout root = new TouchableLayout(this);
        setContentView(root);
        View dim = new View(this);
        dim.setBackgroundColor(Color.BLACK);
        dim.setAlpha(0.6f);
        root.addView(dim, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView adView = new ImageView(this);
        // A generated id lets the close button align to this view.
        adView.setId(View.generateViewId());
        adView.setAdjustViewBounds(true);
        adView.setImageBitmap(image);
        // Width is 85% of the screen, for example 918 px on a 1080 px display; with
        // adjustViewBounds the height follows the image's aspect ratio.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(adView, adParams);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the jump, and the jump is given the config type 2
                // data.
                AdxAdInterstitialSDK.getInstance().onAdClicked(mAdInfo, mBlockId);
                JumpHelper.getInstance().jump(AdxInterstitialActivity.this,
                        ADXConfigManager.getInstance().getConfigData(2), mBlockId, new JumpListener() {
                            // The browser-close callback does nothing, so the interstitial stays
                            // open afterwards.
                            @Override
                            public void onBrowserClose() {
                            }
                        });
            }
        });

        ImageView closeView = new ImageView(this);
        closeView.setImageBitmap(loadAsset("adx_close.png"));
        // 36 dp in pixels: at density 3.0 this is 108 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
        // Its top and right edges match the ad image, which puts the button over the image's
        // top-right corner.
        closeParams.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
        root.addView(closeView, closeParams);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        AdxAdInterstitialSDK.getInstance().onAdPresent(mAdInfo, mBlockId);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        close();
        super.onDestroy();
    }

    private void close() {
        if (!isClosed) {
            isClosed = true;
            AdxAdInterstitialSDK.getInstance().onAdDismissed(mAdInfo, mBlockId);
        }
        // Skips finish() when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Returns null on any failure; the close view then shows no image but stays clickable.
     */
    private Bitmap loadAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
