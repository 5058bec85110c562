package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;
import android.view.View;

import com.valretix.commom.utils.DensityUtil;

/**
 * The default native view with its parts placed anew; each layout ExpressNativeViewFactory names
 * extends it and only sets where the media, icon, title and description go.
 */
abstract class ArrangedMintegralNativeView extends DefaultMintegralNativeView {

    ArrangedMintegralNativeView(Context context) {
        super(context);
    }

    int dp(float value) {
        return DensityUtil.dip2px(getContext(), value);
    }

    /**
     * Gives the view new layout params of the given size, with rules as pairs of verb and subject
     * (an anchor's id, or TRUE for a parent rule).
     */
    void place(View view, int width, int height, int... rules) {
        LayoutParams lp = new LayoutParams(width, height);
        for (int i = 0; i < rules.length; i += 2) {
            lp.addRule(rules[i], rules[i + 1]);
        }
        lp.setMargins(dp(4), dp(4), dp(4), dp(4));
        view.setLayoutParams(lp);
    }
}
