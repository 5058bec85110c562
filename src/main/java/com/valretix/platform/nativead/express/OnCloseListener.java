/*
 * Notifies a listener that the given view was closed.
 */
package com.valretix.platform.nativead.express;

import android.view.View;

public interface OnCloseListener {

    void onClose(View view);
}
