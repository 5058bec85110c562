// Stand-in for the Baidu ad SDK (com.baidu.mobads).
package com.baidu.mobads.component;

public interface INativeVideoListener {
    void onCompletion();

    void onError();

    void onPause();

    void onRenderingStart();

    void onResume();
}
