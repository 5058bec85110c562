/*
 * File-system helpers for creating folders, checking existence, hashing file content with MD5 and
 * listing folders, flat or recursive.
 */
package com.valretix.commom.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        // True when the folder already exists or is created; false when a plain file holds the
        // path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExists(String filePath) {
        // Null gives false, and folders count as existing too.
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Upper-case hex MD5 of the file content, "" when it can't be read.
     */
    public static String getFileMD5ToString(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB blocks, so the file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return EncryptUtil.toHex(md.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Files and folders in dirPath (at any depth when recursive); an empty list if it is no folder.
     */
    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        return listFilesInDir(new File(dirPath), isRecursive);
    }

    public static List<File> listFilesInDir(File dir, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        // listFiles gives null for a path that is not a readable folder, which ends as an empty
        // list.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                // Depth-first: each folder is added before its contents, so a parent always
                // precedes its children in the list.
                if (isRecursive && file.isDirectory()) {
                    list.addAll(listFilesInDir(file, true));
                }
            }
        }
        return list;
    }
}
