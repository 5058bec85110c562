package com.valretix.room.valretix.adx.base;

/**
 * ADX video events: 1 loaded, 2 load failed ("code msg"), 3 click, 4 show, 5 show failed (String),
 * 6 reward (Boolean), 7 close.
 */
public interface AdxEventListener {
    void onEvent(int event, Object message);
}
