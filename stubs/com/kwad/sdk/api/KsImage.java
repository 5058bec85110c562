// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api).
package com.kwad.sdk.api;

public class KsImage {
    private final String url;

    KsImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
