/*
 * Measures and empties the app's cache folders. The size and clear paths share getCacheDirs, so
 * both always cover the same set of folders. The total is formatted by getFormatSize.
 */
package com.teldaro.cleardata;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and clears the app's internal cache and, when external storage is mounted, its external cache.
 */
public class DataCleanManager {

    /**
     * Indexed by the number of divisions by 1024; sizes past TB stay in TB.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = 0;
        for (File dir : getCacheDirs(context)) {
            cacheSize += getFolderSize(dir);
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        for (File dir : getCacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static List<File> getCacheDirs(Context context) {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        // Only the exact MEDIA_MOUNTED state counts, so read-only mounted storage is left out.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dirs.add(context.getExternalCacheDir());
        }
        return dirs;
    }

    private static long getFolderSize(File dir) {
        // listFiles gives null for a null path, a non-folder or an I/O error, and each of those
        // counts as 0 bytes.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /**
     * Deletes children depth-first, so each folder is already empty when its own delete runs. The
     * root folder itself is kept.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /** Two decimals in the largest unit, in steps of 1024, that keeps the number at 1 or more. */
    static String getFormatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // For example, 1536 divides once to 1.5, giving "1.50KB", while 1L << 50 stops at TB as
        // "1024.00TB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the decimal point a period whatever the device locale is.
        return String.format(Locale.ROOT, "%.2f%s", size, UNITS[unit]);
    }
}
