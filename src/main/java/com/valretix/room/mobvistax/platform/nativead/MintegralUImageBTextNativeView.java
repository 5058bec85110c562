package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;

/**
 * The image on top, under the close button; icon and title, then the description, below it.
 */
public class MintegralUImageBTextNativeView extends ArrangedMintegralNativeView {

    public MintegralUImageBTextNativeView(Context context) {
        super(context);
        int wrap = LayoutParams.WRAP_CONTENT;
        place(mtgMediaView, LayoutParams.MATCH_PARENT, wrap, BELOW, mAdCloseButton.getId());
        place(mIconImageView, dp(24), dp(24), BELOW, mtgMediaView.getId());
        place(mTitleTextView, wrap, wrap, BELOW, mtgMediaView.getId(), RIGHT_OF, mIconImageView.getId());
        place(mDescTextView, wrap, wrap, BELOW, mIconImageView.getId());
    }
}
