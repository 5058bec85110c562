/*
 * Runs a small HTTP server on a free loopback port for each test and sends the SDK's requests to
 * it. The server answers every request with an empty body and a Date header one hour ahead.
 * getServerTime must then set a draft time close to one hour. A 404 must reach onResponse with its
 * code, and a closed port must reach onFailure. send turns the callback into a future, so the
 * tests wait at most five seconds.
 */
package com.valretix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.network.http.builder.Request;
import com.valretix.network.http.core.Response;
import com.valretix.network.http.core.call.Callback;
import com.valretix.report.data.ReportConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The HTTP layer that the clock probe and every SDK request rest on, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcquireProxyTest {
    private ServerSocket server;
    private String base;

    /** Answers each request with a Date header one hour ahead; /missing gets 404. */
    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + server.getLocalPort() + "/";
        Thread thread = new Thread(() -> {
            // accept blocks between requests; closing the server in stopServer makes it throw, the
            // catch swallows that, and isClosed ends the loop.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // Only the request line is read; headers and body are never consumed before
                    // the answer is written.
                    String requestLine = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // Any request line that holds "/missing" gets 404 and every other gets 200.
                    String status = requestLine.contains("/missing") ? "404 Not Found" : "200 OK";
                    socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nDate: "
                            + format.format(new Date(System.currentTimeMillis() + 3_600_000L))
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void serverTimeSetsTheClockOffsetFromTheDateHeader() throws Exception {
        // CONFIG_HOST is static and is pointed at this test's server before the probe; nothing
        // here sets it back.
        ValretixAdsConfig.CONFIG_HOST = base;
        ReportConstant constant = new ReportConstant();
        AcquireProxy.getServerTime(constant);
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to five seconds, taking a draft time of 0 as not yet set.
        while (constant.getDraftTime() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The server runs one hour ahead; the header has whole seconds.
        assertTrue(String.valueOf(constant.getDraftTime()), Math.abs(constant.getDraftTime() - 3_600_000L) < 2000);
    }

    @Test
    public void nonOkAnswerReachesOnResponseWithItsCode() throws Exception {
        assertEquals(Integer.valueOf(404), send(base + "missing").get(5, TimeUnit.SECONDS));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        // The socket is bound and closed at once, so its port is free and nothing listens on it
        // when the request is sent, and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // -1 comes only from onFailure in send, so this checks the failure path and not a status
        // code.
        assertEquals(Integer.valueOf(-1), send("http://127.0.0.1:" + port + "/").get(5, TimeUnit.SECONDS));
    }

    /** Completes with the answer's code, or -1 when onFailure is called. */
    private static CompletableFuture<Integer> send(String url) {
        // Whichever callback runs first completes the future, and the test reads that value.
        CompletableFuture<Integer> result = new CompletableFuture<>();
        new Request.Builder().url(url).build().send(new Callback() {
            @Override
            public void onResponse(Response response) {
                result.complete(response.getCode());
            }

            @Override
            public void onFailure(Exception e) {
                result.complete(-1);
            }
        });
        return result;
    }
}
