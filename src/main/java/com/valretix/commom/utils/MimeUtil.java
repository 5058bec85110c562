/*
 * Guesses a MIME type from a URL's file extension.
 */
package com.valretix.commom.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeUtil {

    public static String getMimeTypeByUrl(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // apk is mapped here directly; an extension the system map does not know, or none, gives
        // application/octet-stream.
        if ("apk".equalsIgnoreCase(ext)) {
            return "application/vnd.android.package-archive";
        }
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
