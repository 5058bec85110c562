package com.valretix.platform.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner wrapper that draws an optional close button above its children. The button is re-added
 * whenever another child is added, so removeAllViews() does not lose it for good.
 */
public class BAVContainer extends FrameLayout {

    private TextView mCloseBtn;
    private boolean mShowCloseBtn = false;
    private ICloseListener mCloseListener;

    public BAVContainer(Context context) {
        super(context);
        mCloseBtn = new TextView(context);
        mCloseBtn.setText("\u00D7");
        mCloseBtn.setTextColor(Color.WHITE);
        mCloseBtn.setBackgroundColor(0x80000000);
        mCloseBtn.setGravity(Gravity.CENTER);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseListener != null) {
                    mCloseListener.onClosed();
                }
            }
        });
    }

    public void setOnCloseListener(ICloseListener listener) {
        mCloseListener = listener;
    }

    public void setShowCloseBtn(boolean show) {
        mShowCloseBtn = show;
        attachCloseBtn();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mCloseBtn) {
            attachCloseBtn();
        }
    }

    /** keeps the button as the top-most child while it is to be shown */
    private void attachCloseBtn() {
        if (mCloseBtn.getParent() != null) {
            removeView(mCloseBtn);
        }
        if (mShowCloseBtn) {
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(mCloseBtn, params);
        }
    }
}
