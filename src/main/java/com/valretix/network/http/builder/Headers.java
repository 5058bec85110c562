package com.valretix.network.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, name to value.
 */
public class Headers {
    private final Map<String, String> mHeaders;

    private Headers(Map<String, String> headers) {
        mHeaders = headers;
    }

    public Map<String, String> toMap() {
        return mHeaders;
    }

    public static class Builder {
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        /**
         * The value is trimmed: a line break is not allowed in a header value.
         */
        public Builder addHeader(String name, String value) {
            mHeaders.put(name, value == null ? "" : value.trim());
            return this;
        }

        public Headers build() {
            return new Headers(new LinkedHashMap<>(mHeaders));
        }
    }
}
