package com.valretix.self.context;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content:// uri for a file shared through the app's FileProvider.
 */
public final class FileProviderProxy {

    private FileProviderProxy() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
