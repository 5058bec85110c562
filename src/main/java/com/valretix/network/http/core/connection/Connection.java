/*
 * Opens an HttpURLConnection with fixed timeouts, copies the headers, writes the JSON body if
 * there is one and waits for the status code. On an I/O error it disconnects and rethrows. On
 * success the connection passes to the returned Response, which then owns disconnecting it.
 */
package com.valretix.network.http.core.connection;

import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.io.JsonContent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection.
 */
public class Connection {
    /**
     * In milliseconds: 15 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public enum Method {
        GET,
        POST
    }

    private final String mUrl;
    private final Method mMethod;
    private final Map<String, String> mHeaders;
    private final JsonContent mContent;

    public Connection(String url, Method method, Map<String, String> headers, JsonContent content) {
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
        mContent = content;
    }

    /**
     * Sends the request and returns once the status line and headers are in; the body is left
     * in the Response's stream.
     */
    public Response execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(mMethod.name());
            // mHeaders must not be null; Request's builder supplies an empty map by default.
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mContent != null) {
                byte[] body = mContent.getBytes();
                conn.setDoOutput(true);
                // Set after the custom headers, so it replaces any Content-Type given there.
                conn.setRequestProperty("Content-Type", mContent.getContentType());
                // Must come before getOutputStream; it sends the exact length instead of buffering
                // the whole body.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // getResponseCode blocks until the status line arrives.
            return new Response(conn, conn.getResponseCode());
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        }
    }
}
