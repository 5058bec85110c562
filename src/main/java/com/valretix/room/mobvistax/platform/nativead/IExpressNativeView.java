/*
 * Defines the template view that an ad instance drives: getView and getClickableViewList feed SDK
 * registration, render fills the view from an ad of type T, the listeners carry render, close and
 * media-click events, and destroy releases it.
 */
package com.valretix.room.mobvistax.platform.nativead;

import android.view.View;

import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;
import com.valretix.platform.nativead.express.OnRenderListener;

import java.util.List;

public interface IExpressNativeView<T> {

    View getView();

    void render(T ad);

    List<View> getClickableViewList();

    void setOnRenderListener(OnRenderListener onRenderListener);

    void setOnCloseListener(OnCloseListener onCloseListener);

    void setOnMediaViewClickListener(OnMediaViewClickListener onMediaViewClickListener);

    void destroy();
}
