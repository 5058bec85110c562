package com.valretix.adx.comm.pi;

/**
 * Native ad delegate behind NativeAd.
 */
public interface NAI {
    void fetchAd();

    void destroy();
}
