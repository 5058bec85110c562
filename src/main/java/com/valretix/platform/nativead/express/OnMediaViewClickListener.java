/*
 * Receives a media view click together with its associated data.
 */
package com.valretix.platform.nativead.express;

public interface OnMediaViewClickListener {

    void onClick(Object data);
}
