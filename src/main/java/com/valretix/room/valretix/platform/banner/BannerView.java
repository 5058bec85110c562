/*
 * Public banner view that passes all ad work to a delegate it gets from MGADManager. It forwards
 * refresh interval, close-button setting, fetch, destroy and window lifecycle calls to that
 * delegate. The constructor validates its arguments. If they are bad it leaves the view
 * uninitialized and without a delegate, and loadAd() then only logs. onMeasure sizes the view to a
 * 32:5 ratio unless an exact positive height is given.
 */
package com.valretix.room.valretix.platform.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.valretix.adx.api.banner.BannerAdListener;
import com.valretix.adx.comm.pi.BVI;
import com.valretix.commom.utils.LogUtil;
import com.valretix.room.valretix.platform.MGADManager;

import java.util.Map;

public class BannerView extends RelativeLayout {

    private int refreshTime = 30;
    private boolean isInitialized = false;
    private boolean showCloseButton = false;
    private BVI bvi;

    public BannerView(Activity context, String appKey, String blockId, BannerAdListener listener) {
        this(context, appKey, blockId, listener, null);
    }

    private BannerView(Activity context, String appKey, String blockId, BannerAdListener listener, final Map extraParams) {
        super(context);
        // Check params.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(blockId) || listener == null) {
            LogUtil.e(String.format(
                    "BannerView Constructor params error, appKey=%s, blockId=%s, activity=%s, listener=%s",
                    appKey, blockId, context, listener));
            // After this early return isInitialized stays false and bvi stays null, so every
            // forwarding method does nothing and loadAd() logs the bad parameters.
            return;
        }
        isInitialized = true;
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Obtain the banner delegate from the logic layer.
        bvi = MGADManager.getInstance().getBannerViewDelegate(this, context, appKey, blockId, listener);
        // No setter can run before construction ends, so the delegate gets the defaults here, 30
        // and false; the setters later forward their own values.
        if (bvi != null) {
            bvi.setRefreshInterval(refreshTime);
            bvi.setShowCloseButton(showCloseButton);
        } else {
            LogUtil.e("BannerView plugins load error!");
        }
    }

    /**
     * 设置刷新间隔（秒）
     */
    public void setRefreshInterval(int second) {
        // The value is stored even when no delegate exists, and nothing checks its range here.
        this.refreshTime = second;
        if (bvi != null) {
            bvi.setRefreshInterval(refreshTime);
        }
    }

    /**
     * 是否显示关闭按钮
     */
    public void setShowCloseButton(boolean show) {
        this.showCloseButton = show;
        if (bvi != null) {
            bvi.setShowCloseButton(showCloseButton);
        }
    }

    /**
     * Two separate failure states exist: bad constructor arguments, or a delegate that
     * getBannerViewDelegate did not provide.
     */
    public void loadAd() {
        if (isInitialized) {
            if (bvi != null) {
                bvi.fetchAd();
            } else {
                LogUtil.e("BannerView init error, see more logs");
            }
        } else {
            LogUtil.e("BannerView init Params or Activity error, see more logs while new BannerView.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an EXACTLY height with a positive size is kept. Wrap-content or unspecified heights
        // use the 32:5 ratio, so a width of 1080 gives 1080*5/32 = 168.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = 0;
        }
        if (height <= 0) {
            height = width * 5 / 32;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void destroy() {
        // The delegate is released, but this view is not removed from its parent here.
        if (bvi != null) {
            bvi.destroy();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Like the temporary-detach and focus callbacks below, the framework's handling runs first
        // and the event is then passed to the delegate if one exists.
        if (bvi != null) {
            bvi.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bvi != null) {
            bvi.onDetachedFromWindow();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (bvi != null) {
            bvi.onStartTemporaryDetach();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (bvi != null) {
            bvi.onFinishTemporaryDetach();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (bvi != null) {
            bvi.onWindowFocusChanged(hasWindowFocus);
        }
    }

}
