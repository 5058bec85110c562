package com.valretix.room.mobvistax.platform.nativead;

import android.content.Context;

/**
 * The image alone, under the close button; icon, title and description are hidden.
 */
public class MintegralCoreImageNativeView extends ArrangedMintegralNativeView {

    public MintegralCoreImageNativeView(Context context) {
        super(context);
        place(mtgMediaView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, BELOW, mAdCloseButton.getId());
        mIconImageView.setVisibility(GONE);
        mTitleTextView.setVisibility(GONE);
        mDescTextView.setVisibility(GONE);
    }
}
