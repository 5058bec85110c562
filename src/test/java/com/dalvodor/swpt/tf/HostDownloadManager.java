package com.dalvodor.swpt.tf;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's download provider: Robolectric's DownloadManager only queues requests, this one also
 * fetches each request's url into its destination file on a worker thread and sets the status
 * (running, then successful, or failed on an HTTP error or I/O failure).
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
                if (conn.getResponseCode() >= 400) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }
                shadow.setTotalSize(conn.getContentLengthLong());
                try (InputStream in = conn.getInputStream()) {
                    File file = new File(shadow.getDestination().getPath());
                    shadow.setBytesSoFar(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING));
                }
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
        }, "HostDownloadManager-" + id).start();
        return id;
    }
}
