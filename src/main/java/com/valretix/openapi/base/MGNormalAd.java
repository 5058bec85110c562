package com.valretix.openapi.base;

/**
 * Common interface of every ad type.
 */
public interface MGNormalAd {
    String getBlockId();

    void load();
}
