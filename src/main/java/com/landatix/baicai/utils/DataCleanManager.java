/*
 * Empties the app's cache directories; the directories themselves are kept.
 */
package com.landatix.baicai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存: the app's internal cache and, when storage is mounted, its external cache.
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache is touched only while external storage is mounted.
        // getExternalCacheDir can still return null, which deleteDir accepts.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subdirectories are emptied first because File.delete removes a directory only
                // when it is empty.
                if (child.isDirectory()) deleteDir(child);
                child.delete();
            }
        }
    }
}
