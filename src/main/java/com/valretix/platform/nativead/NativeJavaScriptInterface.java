package com.valretix.platform.nativead;

/**
 * Calls from a native HTML template; implementers add @JavascriptInterface.
 */
public interface NativeJavaScriptInterface {

    void onClose();

    void onClick();

    void onSkip(long time);
}
