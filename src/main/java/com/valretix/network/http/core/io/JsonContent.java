/*
 * Holds a JSON string and supplies it as UTF-8 bytes with its content type; a null string gives an
 * empty body.
 */
package com.valretix.network.http.core.io;

import java.nio.charset.StandardCharsets;

/**
 * A JSON request body, sent as UTF-8.
 */
public class JsonContent {
    private final String mJson;

    public JsonContent(String json) {
        mJson = json;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public byte[] getBytes() {
        return mJson == null ? new byte[0] : mJson.getBytes(StandardCharsets.UTF_8);
    }
}
