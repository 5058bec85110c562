package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;

/**
 * Icon and title, then the description, on the left; the image on the right, beside the close
 * button.
 */
public class MintegralLTextRImageNativeView extends ArrangedMintegralNativeView {

    public MintegralLTextRImageNativeView(Context context) {
        super(context);
        int wrap = LayoutParams.WRAP_CONTENT;
        place(mtgMediaView, dp(120), wrap, LEFT_OF, mAdCloseButton.getId(), ALIGN_PARENT_TOP, TRUE);
        place(mIconImageView, dp(24), dp(24), ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_TOP, TRUE);
        place(mTitleTextView, wrap, wrap, RIGHT_OF, mIconImageView.getId(), LEFT_OF, mtgMediaView.getId());
        place(mDescTextView, wrap, wrap, ALIGN_PARENT_LEFT, TRUE, BELOW, mIconImageView.getId(),
                LEFT_OF, mtgMediaView.getId());
    }
}
