/*
 * Builder gathers the URL, the method (GET by default), the headers and an optional JSON body, and
 * build passes them to a Request. send queues one task on a shared cached pool of daemon threads
 * named ValretixAds_http; the task runs a Connection and passes either the Response or the caught
 * exception to the Callback. The Response keeps its connection open until the callback reads
 * getBody or calls close.
 */
package com.valretix.network.http.builder;

import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.network.http.core.connection.Connection;
import com.valretix.network.http.core.io.JsonContent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An HTTP request, sent asynchronously: the callback runs on a worker thread. Any answer,
 * whatever its status code, goes to onResponse; an I/O error goes to onFailure.
 */
public class Request {
    /**
     * A cached pool starts threads as needed and reuses idle ones, and daemon threads do not keep
     * the JVM from exiting.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ValretixAds_http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mUrl;
    private final Connection.Method mMethod;
    private final Map<String, String> mHeaders;
    private final JsonContent mContent;

    private Request(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders = builder.mHeaders;
        mContent = builder.mContent;
    }

    public void send(final Callback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = new Connection(mUrl, mMethod, mHeaders, mContent).execute();
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // onResponse is called outside the try, so an exception it throws never reaches
                // onFailure.
                callback.onResponse(response);
            }
        });
    }

    public static class Builder {
        private String mUrl;
        private Connection.Method mMethod = Connection.Method.GET;
        private Map<String, String> mHeaders = new LinkedHashMap<>();
        /**
         * Null means the request has no body.
         */
        private JsonContent mContent;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder method(Connection.Method method) {
            mMethod = method;
            return this;
        }

        public Builder headers(Headers.Builder headers) {
            // The headers are built at this call, so anything added to the Headers.Builder
            // afterwards is not sent.
            mHeaders = headers.build().toMap();
            return this;
        }

        public Builder content(JsonContent content) {
            mContent = content;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
