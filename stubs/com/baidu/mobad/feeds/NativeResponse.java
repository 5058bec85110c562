// Stand-in for the Baidu ad SDK (com.baidu.mobad.feeds).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    void handleClick(View view);

    void recordImpression(View view);
}
