/*
 * Measures and clears the app's internal cache directory, and its external one only while external
 * storage is mounted. The size walks the tree with getFolderSize and is formatted by
 * getFormatSize; clearing empties both directories but keeps them.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its size as text ("0K", "1.25MB", ...) and clearing it (internal and external
 * cache directories).
 */
public class CacheUtil {

    /**
     * getExternalCacheDir may return null; getFolderSize counts that as 0.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteFilesInDirectory(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesInDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes a file, or everything inside a directory (the directory itself stays). Null or
     * missing is a no-op.
     */
    public static void deleteFilesInDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a directory that is
     * not empty. Failed deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Sums file lengths recursively. A directory whose listing returns null, such as an unreadable
     * one, counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1024, then rounds half-up to two places. For
     * example, 1310720 bytes give 1280 KB, then 1.25 MB, shown as "1.25MB". Anything under 1024
     * bytes gives "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
