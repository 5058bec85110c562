/*
 * Draws a translucent round button with a one-character icon and shows it as an overlay window
 * anchored to the bottom-right corner. Dragging moves the overlay, and a tap shows or hides the
 * linked info window. onShow attaches the button to the WindowManager the first time only, onHide
 * makes it invisible and hides the info window, and onDismiss dismisses the info window and
 * detaches the button. isRemove records whether the button is attached, and mx/my hold its current
 * offset.
 */
package com.valretix.checker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valretix.commom.utils.ScreenUtil;

public class FloatButtonView extends IFloatView implements View.OnTouchListener, View.OnClickListener {
    private static final String TEXT_ICON = "验";
    /**
     * The panel this button toggles; onHide and onDismiss also pass on to it.
     */
    private IFloatView mInfoWindow;
    private ImageView mImgButton;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private float lastX;
    private float lastY;
    /**
     * Offset from the bottom-right corner in pixels; both start at 0, so the button first appears
     * in that corner.
     */
    private int mx;
    private int my;
    /**
     * True while the button is not attached; it starts true so the first onShow adds the view, and
     * updateXY does nothing while it holds.
     */
    private boolean isRemove = true;

    public FloatButtonView(Context context, IFloatView infoWindow) {
        mInfoWindow = infoWindow;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Overwrites the WRAP_CONTENT height just set: the window is a fifth of the screen height,
        // for example 384 px on a 1920 px screen.
        mLayoutParams.height = ScreenUtil.getScreenHeight(context) / 5;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // These flags let touches outside the overlay reach the app below and keep the overlay
        // from taking key focus.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TYPE_APPLICATION_OVERLAY exists from API 26; older versions fall back to TYPE_TOAST.
        final boolean above26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (above26) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        WindowManager.LayoutParams mButtonLayoutParams = new WindowManager.LayoutParams();
        mButtonLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mButtonLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mImgButton = new ImageView(context);
        mImgButton.setLayoutParams(mButtonLayoutParams);
        mImgButton.setAlpha(0.5F);
        mImgButton.setImageBitmap(getIcon());
        mImgButton.setOnClickListener(this);
        mImgButton.setClickable(true);
        // onTouch consumes every event, so clicks reach onClick only through the performClick call
        // on ACTION_UP.
        mImgButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        Log.d("ValretixAds", "float button on clicked: " + mInfoWindow.isShowing());
        if (mInfoWindow.isShowing()) {
            mInfoWindow.onHide();
        } else {
            mInfoWindow.onShow();
            mImgButton.bringToFront();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used, so the deltas stay correct while the view itself moves
        // under the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging 10 px right and 5 px down gives x = 10 and y = 5, so the offsets become
                // mx - 10 and my - 5 and the button moves toward the corner.
                float x = event.getRawX() - lastX;
                float y = event.getRawY() - lastY;
                // gravity is END|BOTTOM, so x grows leftwards and y upwards: subtract both deltas
                updateXY((int) (mx - x), (int) (my - y));
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //处理点击事件,view自己会判断点击
                view.performClick();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Saves the offset in mx/my and the layout params, then relayouts; this is skipped while
     * detached, since updateViewLayout throws for a view the WindowManager does not hold.
     */
    private void updateXY(int newX, int newY) {
        if (isRemove) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = mLayoutParams;
        mx = newX;
        layoutParams.x = newX;
        my = newY;
        layoutParams.y = newY;
        mWindowManager.updateViewLayout(mImgButton, mLayoutParams);
    }

    @Override
    public boolean isShowing() {
        // Based only on visibility: an attached but INVISIBLE button reports false, and before the
        // first onShow the view's default VISIBLE state reports true.
        return mImgButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (isRemove) {
            // The view is added only once; later calls only change visibility.
            mWindowManager.addView(mImgButton, mLayoutParams);
            isRemove = false;
        }
        mImgButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        super.onHide();
        mImgButton.setVisibility(View.INVISIBLE);
        // Hiding the button always hides the info panel too.
        mInfoWindow.onHide();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // The info window is dismissed first; the isRemove check means repeated calls remove the
        // button only once.
        mInfoWindow.onDismiss();
        if (!isRemove) {
            isRemove = true;
            mWindowManager.removeView(mImgButton);
        }
    }

    /**
     * Builds a 72 x 72 bitmap with a translucent black circle of radius 36 and the white bold 36
     * px character on top. The text starts at 36 minus half its width, and the baseline is 36 +
     * (descent - ascent) / 2 - bottom, which puts the glyph near the centre.
     */
    private Bitmap getIcon() {
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(36);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        Rect rect = new Rect();
        mPaint.getTextBounds(TEXT_ICON, 0, 1, rect);
        float fontWidth = mPaint.measureText(TEXT_ICON);
        float fontHeight = fm.descent - fm.ascent;
        float bottom = fm.bottom;

        Paint cirlePaint = new Paint();
        cirlePaint.setColor(Color.BLACK);
        // Alpha 50 out of 255 keeps the circle faint.
        cirlePaint.setAlpha(50);
        cirlePaint.setAntiAlias(true);

        Bitmap mBitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawCircle(36, 36, 36, cirlePaint);
        mCanvas.drawText(TEXT_ICON, 36 - (fontWidth) / 2, 36 + fontHeight / 2 - bottom, mPaint);
        return mBitmap;
    }
}
