/*
 * Arranges the default Mintegral native parts with the image on the left and the text to its
 * right, placing each view by relative rules on an anchor's id.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;

/**
 * Image on the left; icon and title, then the description, on its right.
 */
public class MintegralLImageRTextNativeView extends ArrangedMintegralNativeView {

    public MintegralLImageRTextNativeView(Context context) {
        super(context);
        int wrap = LayoutParams.WRAP_CONTENT;
        place(mtgMediaView, dp(120), wrap, ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_TOP, TRUE);
        place(mIconImageView, dp(24), dp(24), RIGHT_OF, mtgMediaView.getId(), ALIGN_TOP, mtgMediaView.getId());
        // Title and description stop left of the close button so the text stays clear of it.
        place(mTitleTextView, wrap, wrap, RIGHT_OF, mIconImageView.getId(), LEFT_OF, mAdCloseButton.getId());
        place(mDescTextView, wrap, wrap, RIGHT_OF, mtgMediaView.getId(), BELOW, mIconImageView.getId(),
                LEFT_OF, mAdCloseButton.getId());
    }
}
