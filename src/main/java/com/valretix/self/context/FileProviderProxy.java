package com.valretix.self.context;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The SDK's FileProvider (authority packageName + ".mg.fileprovider"), and a content:// uri for a
 * file it shares.
 */
public class FileProviderProxy extends FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
