/*
 * Stacks the default Mintegral native parts with icon and title on top, the description under the
 * icon and a full-width image at the bottom.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;

/**
 * Icon and title, then the description, on top; the image below them.
 */
public class MintegralUTextBImageNativeView extends ArrangedMintegralNativeView {

    public MintegralUTextBImageNativeView(Context context) {
        super(context);
        int wrap = LayoutParams.WRAP_CONTENT;
        place(mIconImageView, dp(24), dp(24), ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_TOP, TRUE);
        place(mTitleTextView, wrap, wrap, RIGHT_OF, mIconImageView.getId(), LEFT_OF, mAdCloseButton.getId());
        place(mDescTextView, wrap, wrap, BELOW, mIconImageView.getId());
        // The image anchors on the description, so it moves down as the description grows.
        place(mtgMediaView, LayoutParams.MATCH_PARENT, wrap, BELOW, mDescTextView.getId());
    }
}
