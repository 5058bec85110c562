/*
 * Records where each finger lift lands inside this layout, storing the screen-absolute X and Y in
 * the shared CacheManager under the two public keys, then lets normal touch dispatch continue
 * unchanged.
 */
package com.valretix.room.valretix.platform.interstitial;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valretix.core.cache.CacheManager;

public class TouchableLayout extends RelativeLayout {

    public static final String KEY_TOUCH_X = "Key_Touch_X";
    public static final String KEY_TOUCH_Y = "Key_Touch_Y";

    public TouchableLayout(Context context) {
        super(context);
    }

    public TouchableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 抬起事件 才获取
        if (ev.getAction() == MotionEvent.ACTION_UP){
            float x = ev.getRawX();
            float y = ev.getRawY();
            Log.e("Touch", "Touch X : " + x + ", Y : " + y);

            // 把落点坐标存起来
            CacheManager.get().put(KEY_TOUCH_X, Float.valueOf(x));
            CacheManager.get().put(KEY_TOUCH_Y, Float.valueOf(y));
        }
        // Always delegates to the superclass, so recording the point never consumes or alters the
        // event for child views.
        return super.dispatchTouchEvent(ev);
    }
}
