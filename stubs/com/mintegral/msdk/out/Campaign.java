// Stand-in for the Mintegral ad SDK (com.mintegral.msdk).
package com.mintegral.msdk.out;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder ad data named after its unit id.
 */
public class Campaign {
    private final String mId;
    private final String mUnitId;

    /**
     * Carries no server data: values are fixed or built from the unit id, and image URLs are
     * empty.
     */
    Campaign(String unitId, int index) {
        mUnitId = unitId;
        mId = unitId + "-" + index;
    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return 1;
    }

    public String getAppName() {
        return "Mintegral ad " + mUnitId;
    }

    public String getAppDesc() {
        return "Placeholder ad for unit " + mUnitId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getAdCall() {
        return "Open";
    }

    public double getRating() {
        return 5;
    }

    public Drawable getIconDrawable() {
        return new ColorDrawable(Color.GRAY);
    }

    public void loadIconUrlAsyncWithBlock(OnImageLoadListener listener) {
        listener.loadSuccess(getIconDrawable(), 0);
    }
}
