/*
 * Wraps a connection whose status code is already known. The constructor copies the header fields
 * into a case-insensitive map. toStream opens the body once, from the error stream for codes of
 * 400 and up. getBody reads that stream to the end, caches the text and closes. close disconnects
 * and does nothing on a second call, so after getBody any stream taken from toStream is closed
 * too. Callers that read the stream themselves must call close.
 */
package com.valretix.network.http.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An HTTP answer. The body is read lazily, either as text (getBody) or as a stream (toStream).
 */
public class Response {
    private final HttpURLConnection mConnection;
    private final int mCode;
    private final Map<String, List<String>> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private InputStream mStream;
    private String mBody;
    private boolean mClosed;

    public Response(HttpURLConnection connection, int code) {
        mConnection = connection;
        mCode = code;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; it is skipped because the
            // case-insensitive comparator cannot compare null.
            if (header.getKey() != null) {
                mHeaders.put(header.getKey(), header.getValue());
            }
        }
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Header names are matched ignoring case.
     */
    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    /**
     * -1 when unknown.
     */
    public int getContentLength() {
        return mConnection.getContentLength();
    }

    public synchronized InputStream toStream() {
        if (mStream == null) {
            try {
                // With a 404, for example, the body is in the error stream; getErrorStream gives
                // null when there is no body.
                mStream = mCode >= 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
            } catch (IOException e) {
                mStream = null;
            }
            if (mStream == null) {
                // An empty stream replaces a missing body, so callers never get null.
                mStream = new ByteArrayInputStream(new byte[0]);
            }
        }
        return mStream;
    }

    /**
     * The whole body as UTF-8 text; "" if it can't be read.
     */
    public synchronized String getBody() {
        if (mBody == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                InputStream in = toStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // keep what was read
            }
            // The body is decoded as UTF-8 whatever charset the Content-Type names.
            mBody = new String(out.toByteArray(), StandardCharsets.UTF_8);
            close();
        }
        return mBody;
    }

    /**
     * Closes the stream and the connection; calling it again does nothing.
     */
    public synchronized void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // mStream is null when the body was never opened; then only the connection is dropped.
        if (mStream != null) {
            try {
                mStream.close();
            } catch (IOException ignored) {
            }
        }
        mConnection.disconnect();
    }
}
