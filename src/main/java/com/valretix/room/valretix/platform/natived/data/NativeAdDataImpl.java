/*
 * Exposes one parsed AdData as NativeAdData and handles its display and click reporting. The
 * constructor picks an entry with findAdData, keeps its basic and extra info, and loads a logo
 * bitmap from the app assets. Getters fall back to an empty string, empty list or -1 when the info
 * part they read is missing. bindAdToView reports a show, wires click listeners onto the
 * container, the clickable views and the creative views, and stores the listener that receives
 * show, click and error events on the UI thread.
 */
package com.valretix.room.valretix.platform.natived.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.commom.core.ClientProperties;
import com.valretix.commom.parse.AdData;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.room.valretix.platform.natived.NativeAdInteractionListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NativeAdDataImpl implements NativeAdData {

    private AdData mRealAdData;
    private AdData.AdInfo mRealAdInfo;
    private AdData.BasicInfo mAdBaseInfo;
    private AdData.ExtraInfo mAdExtraInfo;
    /**
     * Replaced on every bindAdToView call; queued events read it only when they run, so they reach
     * whichever listener is current at that time.
     */
    private NativeAdInteractionListener mInteractionListener;
    /**
     * Stays null when there is no ad entry or when the asset cannot be opened or decoded.
     */
    private Bitmap mAdLogo;

    public NativeAdDataImpl(AdData realData) {
        mRealAdData = realData;
        if (mRealAdData != null) {
            // When findAdData returns null, every info field stays null and bindAdToView reports
            // error -1.
            mRealAdInfo = mRealAdData.findAdData();
            if (mRealAdInfo != null) {
                mAdBaseInfo = mRealAdInfo.getBasicInfo();
                mAdExtraInfo = mRealAdInfo.getExtraInfo();
                try {
                    // Reads through the static application context, so ClientProperties must be
                    // set up first; any failure, including a missing asset, is caught and leaves
                    // mAdLogo null.
                    AssetManager assetManager = ClientProperties.sApplicationContext.getAssets();
                    String adLogoName = "adx_ad_logo.png";
                    InputStream inputStream = assetManager.open(adLogoName);
                    mAdLogo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<String> getImageUrlList() {
        // Only a missing extra info maps to an empty list; a null list from getImgUrls is returned
        // as is.
        return mAdExtraInfo == null ? Collections.<String>emptyList() : mAdExtraInfo.getImgUrls();
    }

    @Override
    public String getImageUrl() {
        String ret = "";
        if (mAdExtraInfo != null) {
            // Takes the first URL, so [a, b] gives a, while a null or empty list gives an empty
            // string.
            if (mAdExtraInfo.getImgUrls() != null && mAdExtraInfo.getImgUrls().size() != 0) {
                ret = mAdExtraInfo.getImgUrls().get(0);
            }
        }
        return ret;
    }

    @Override
    public String getIconUrl() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getIconUrl();
    }

    @Override
    public String getTitle() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getAdName();
    }

    @Override
    public String getDescription() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getAdDesc();
    }

    @Override
    public String getActionText() {
        // Requires both info parts, although only the extra info supplies the text.
        return mAdBaseInfo == null || mAdExtraInfo == null ? "" : mAdExtraInfo.getActionText();
    }

    @Override
    public Bitmap getAdLogo() {
        return mAdLogo;
    }

    @Override
    public int getAdType() {
        int ret = -1;
        // The sub type must be a non-empty, digits-only string: "52" gives 52, while "5a" or ""
        // gives -1. A digit string too long for an int makes Integer.valueOf throw
        // NumberFormatException.
        if (mAdExtraInfo != null && !TextUtils.isEmpty(mAdExtraInfo.getAdSubType())
                && TextUtils.isDigitsOnly(mAdExtraInfo.getAdSubType())) {
            ret = Integer.valueOf(mAdExtraInfo.getAdSubType());
        }
        return ret;
    }

    @Override
    public void bindAdToView(ViewGroup container, List<View> clickableViews, List<View> creativeViews, NativeAdInteractionListener listener) {
        // Stored first so that the error paths below can also reach the listener.
        mInteractionListener = listener;
        if (mRealAdData != null && mRealAdInfo != null && mAdBaseInfo != null && mAdExtraInfo != null) {
            // The container must exist, be VISIBLE and have a parent; the show is reported as soon
            // as binding succeeds, not when the view is drawn.
            if (container != null && container.getVisibility() == ViewGroup.VISIBLE && container.getParent() != null) {
                dispatchShowEvent();
                List<View> allClickViews = new ArrayList<>();
                // The container itself is clickable, so a tap anywhere inside it counts as a
                // click.
                allClickViews.add(container);

                if (clickableViews != null) {
                    allClickViews.addAll(clickableViews);
                }

                View.OnClickListener clickListener = new GenericViewClickListener();
                for (View view : allClickViews) {
                    view.setOnClickListener(clickListener);
                }

                // Applied after the generic listener, so a view in both lists ends up with the
                // creative listener, because setOnClickListener replaces the earlier one.
                if (creativeViews != null && creativeViews.size() > 0) {
                    clickListener = new CreativeViewClickListener();
                    for (View view : creativeViews) {
                        view.setOnClickListener(clickListener);
                    }
                }

            } else {
                dispatchErrorEvent(4014, "Invalid ad container, container is null or invisible.");
            }
        } else {
            // Any missing part of the parsed data gives code -1, checked before the container is
            // examined.
            dispatchErrorEvent(-1, "Unknown error! Ad data is invalided.");
        }
    }

    private void dispatchErrorEvent(int errorCode, String errorMsg) {
        final int code = errorCode;
        final String msg = errorMsg;
        // The listener is read when the runnable runs, so a listener cleared in the meantime
        // simply drops the event.
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdError(code, msg);
                }
            }
        });
    }

    private void dispatchShowEvent() {
        String blockId = mRealAdData.getBlockId();
        // The report is sent on the calling thread before the UI callback is queued.
        AdxReportHelper.report(mRealAdInfo, blockId, "05");

        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdShow();
                }
            }
        });
    }

    private void dispatchClickEvent(View view, boolean event) {
        String blockId = mRealAdData.getBlockId();
        AdxReportHelper.report(mRealAdInfo, blockId, "06");

        Context context = view.getContext();
        JumpHelper jumpHelper = JumpHelper.getInstance();
        // Opens the ad's target with the clicked view's context; the browser-close callback does
        // nothing.
        jumpHelper.jump(context, mRealAdData, mRealAdData.getBlockId(), new JumpListener() {
            @Override
            public void onBrowserClose() {

            }
        });

        // onAdClick is queued only after the report and the jump have been started.
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClick();
                }
            }
        });
    }

    private class GenericViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dispatchClickEvent(v, false);
        }

    }

    private class CreativeViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dispatchClickEvent(v, true);
        }

    }
}
