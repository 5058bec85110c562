/*
 * Builds a full-screen splash from a decoded image file and runs a one-second countdown that ends
 * the ad. The constructor decodes the image, lays out the image, an optional logo and the skip
 * label in a FrameLayout, replaces the container's children with it, reports onAdsPresent and
 * starts the ticker on the main-thread handler. The end of the countdown, the skip label, a click
 * that leaves the app directly and the closing of the in-app browser all lead to dismiss. onPause
 * and onResume stop the countdown and restart it from the time left, and onDestroy stops it for
 * good without a dismissal callback.
 */
package com.valretix.adx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.commom.parse.AdData;
import com.valretix.listener.SplashAdListener;

import java.io.InputStream;

/**
 * Shows a downloaded ADX splash image full-size in the container, with the ad logo and a skip
 * button counting down the ad's show time (seconds). Ends with onAdsDismissed on skip, at the end
 * of the countdown, or after a click.
 */
public class SplashAdView {
    /**
     * Countdown step and display unit, in milliseconds.
     */
    private static final long TICK = 1000L;

    private final Activity mActivity;
    private final AdData mAdData;
    private final String mBlockId;
    private final SplashAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Total show time in milliseconds, never below 1000.
     */
    private final long mShowTime;
    private TextView mSkipView;
    /**
     * Milliseconds still to run. Only the ticker lowers it, so a pause keeps it and a resume
     * carries on from it.
     */
    private long mLeft;
    /**
     * True while a ticker runnable is posted. It keeps start from posting a second one, which
     * would make the count run twice as fast.
     */
    private boolean isRunning;
    /**
     * Once set, dismiss, start and onClickAd do nothing. Both dismiss and onDestroy set it.
     */
    private boolean isDismissed;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The time is lowered before it is tested, so the last second dismisses without a
            // final label update. With a show time of 3 s the label reads 3, then 2, then 1, and
            // the third run dismisses.
            mLeft -= TICK;
            if (mLeft <= 0) {
                dismiss();
                return;
            }
            tick();
            mHandler.postDelayed(this, TICK);
        }
    };

    public SplashAdView(Activity activity, ViewGroup container, AdData adData, String localImagePath, SplashAdListener listener) {
        mActivity = activity;
        mAdData = adData;
        mBlockId = adData.getBlockId();
        mListener = listener;
        // Only the first ad of the config is shown.
        AdData.AdInfo info = adData.getAdInfos().get(0);
        // A show time of zero or below still gives one second, and 5 becomes 5000 ms.
        mShowTime = Math.max(1, info.getExtraInfo().getShowTime()) * 1000L;
        mLeft = mShowTime;

        Bitmap image = BitmapFactory.decodeFile(localImagePath);
        // On failure the error is reported and no view is added. mSkipView stays null, which keeps
        // start from ever running the countdown.
        if (image == null) {
            listener.onAdsFailure(mBlockId, 10009, "Adx splash image can't be decoded.");
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAd();
            }
        });
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = activity.getResources().getDisplayMetrics().density;
        // A missing or unreadable asset gives null, and the logo is left out.
        Bitmap logo = loadAsset("adx_ad_logo.png");
        if (logo != null) {
            ImageView logoView = new ImageView(activity);
            logoView.setImageBitmap(logo);
            // The logo is 36 by 18 dp, which is 72 by 36 px at density 2.
            root.addView(logoView, new FrameLayout.LayoutParams((int) (36 * density), (int) (18 * density), Gravity.BOTTOM | Gravity.LEFT));
        }

        mSkipView = new TextView(activity);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(0x88000000);
        // pad is 8 dp (16 px at density 2) and sets the label's padding and margins.
        int pad = (int) (8 * density);
        mSkipView.setPadding(pad, pad / 2, pad, pad / 2);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the time already shown. With 5000 ms and two ticks done, mLeft is 3000
                // and 2000 is reported.
                mListener.onAdSkip(mShowTime - mLeft);
                dismiss();
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        skipParams.setMargins(pad, pad * 2, pad * 2, pad);
        root.addView(mSkipView, skipParams);

        // The container's previous children are removed so the splash is its only child.
        container.removeAllViews();
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdsPresent(mBlockId);
        // Shows the full count at once. The first decrement comes one TICK later, from start.
        tick();
        start();
    }

    public void onResume() {
        // Does nothing if the countdown is already running, the ad is dismissed, or the layout was
        // never built.
        start();
    }

    public void onPause() {
        stop();
    }

    public void onDestroy() {
        stop();
        // Set after stop so the ad can't restart. onAdsDismissed is then never sent.
        isDismissed = true;
    }

    private void onClickAd() {
        if (isDismissed) {
            return;
        }
        // Stops the countdown so it can't dismiss the ad while the jump is under way.
        stop();
        mListener.onAdsClick(mBlockId);
        // Jump type 3 is the in-app browser, so the ad stays until onBrowserClose calls dismiss.
        // Any other type dismisses right after the jump call.
        final boolean inApp = mAdData.findAdData() != null && mAdData.findAdData().getBasicInfo().getJumpType() == 3;
        JumpHelper.getInstance().jump(mActivity, mAdData, mBlockId, new JumpListener() {
            @Override
            public void onBrowserClose() {
                dismiss();
            }
        });
        if (!inApp) {
            dismiss();
        }
    }

    private void tick() {
        // Rounds up to whole seconds: 3000 ms gives (3000 + 999) / 1000 = 3, and 2500 would also
        // give 3.
        mSkipView.setText("跳过 " + (mLeft + TICK - 1) / TICK);
        mListener.onTick(mLeft);
    }

    private void start() {
        if (!isRunning && !isDismissed && mSkipView != null) {
            isRunning = true;
            // The first run is one TICK away, because tick has already shown the current count.
            mHandler.postDelayed(mTicker, TICK);
        }
    }

    private void stop() {
        isRunning = false;
        // Drops any posted ticker, so a paused or stopped ad keeps mLeft as it is.
        mHandler.removeCallbacks(mTicker);
    }

    private void dismiss() {
        // Skip, the end of the countdown and the browser closing can all reach here. This guard
        // limits onAdsDismissed to one call.
        if (isDismissed) {
            return;
        }
        isDismissed = true;
        stop();
        mListener.onAdsDismissed(mBlockId, 0);
    }

    private Bitmap loadAsset(String name) {
        try {
            InputStream in = mActivity.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
