/*
 * Extracts a zip archive into a folder, checking each entry's resolved path before writing
 * anything for it.
 */
package com.valretix.commom.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Extracts every entry of zipFile into folderPath, creating subfolders. Entries that would
     * land outside folderPath are refused.
     */
    public static boolean upZipFile2(File zipFile, String folderPath) throws IOException {
        // Canonical form with a trailing separator, so the prefix test below cannot match a
        // sibling folder such as html2 for root html.
        String root = new File(folderPath).getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(root, entry.getName());
                // getCanonicalPath resolves .. segments, so an entry named ../x lands outside root
                // and aborts the extraction with an IOException; entries written before it stay on
                // disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates missing parent folders, since an archive need not list directory entries
                // before their files.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                // An existing file at this path is overwritten.
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
            // Never returns false; every failure surfaces as an IOException instead.
            return true;
        } finally {
            zip.close();
        }
    }
}
