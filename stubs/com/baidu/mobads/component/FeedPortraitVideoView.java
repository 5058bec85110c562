// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads.component;

import android.content.Context;
import android.view.View;

public class FeedPortraitVideoView extends View {
    public FeedPortraitVideoView(Context context) {
        super(context);
    }
}
