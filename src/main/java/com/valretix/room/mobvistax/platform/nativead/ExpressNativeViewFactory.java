/*
 * Maps an integer template type to a concrete IExpressNativeView for Mintegral campaigns, creating
 * a new view for the given Activity on each call. Any unlisted value falls back to the same
 * default view as TYPE_CORE_ICON_VIEW, so 5 gives MintegralCoreImageNativeView while 7 or -1 gives
 * DefaultMintegralNativeView.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.app.Activity;

import com.mintegral.msdk.out.Campaign;

public class ExpressNativeViewFactory {

    public static final int TYPE_CORE_ICON_VIEW = 0;
    public static final int TYPE_LEFT_IMAGE_RIGHT_TEXT_VIEW = 1;
    public static final int TYPE_LEFT_TEXT_RIGHT_IMAGE_VIEW = 2;
    public static final int TYPE_UP_TEXT_BOTTOM_IMAGE = 3;
    public static final int TYPE_UP_IMAGE_BOTTOM_TEXT = 4;

    public static final int TYPE_CORE_VIEW = 5;

    public static IExpressNativeView<Campaign> createNativeView(Activity activity, int type) {
        switch (type) {
            case TYPE_LEFT_IMAGE_RIGHT_TEXT_VIEW:
                return new MintegralLImageRTextNativeView(activity);
            case TYPE_LEFT_TEXT_RIGHT_IMAGE_VIEW:
                return new MintegralLTextRImageNativeView(activity);
            case TYPE_UP_TEXT_BOTTOM_IMAGE:
                return new MintegralUTextBImageNativeView(activity);
            case TYPE_UP_IMAGE_BOTTOM_TEXT:
                return new MintegralUImageBTextNativeView(activity);
            case TYPE_CORE_VIEW:
                return new MintegralCoreImageNativeView(activity);
            case TYPE_CORE_ICON_VIEW:
            // Shares its branch with TYPE_CORE_ICON_VIEW, so an unknown type never yields null.
            default:
                return new DefaultMintegralNativeView(activity);
        }
    }
}
