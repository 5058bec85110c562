/*
 * Wraps the system DownloadManager to queue requests and look up one download's status by id.
 */
package com.valretix.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * A thin wrapper over the system DownloadManager.
 */
public class DownloadManagerPro {
    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long enqueue(DownloadManager.Request request) {
        return mDownloadManager.enqueue(request);
    }

    /**
     * The DownloadManager.STATUS_* of the download, or -1 if it is unknown.
     */
    public int getStatusById(long downloadId) {
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // query can return null; that and an id with no row both give -1.
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
    }
}
