package com.valretix.core.crew;

import android.content.Context;

import com.valretix.core.crew.bean.Result;

/**
 * What the director and the theater see of a deploy: the events they send it (event codes 100,
 * 101, 103, 104, 105, 106) and the context the platforms run in.
 */
public interface IDeploy {
    void onReceiveEvent(int event, Result result);

    Context getContext();
}
