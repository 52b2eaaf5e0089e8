/*
 * Keeps both cache folders but deletes every entry inside them, passing each child to
 * FileUtil.deleteFile, which also clears whole subfolders.
 */
package com.solreren.az.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folders (internal and external).
 */
public class DataCleanManager {

    public static void cleanApplicationCache(Context context) {
        if (context == null) {
            return;
        }
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // getExternalCacheDir can return null, and listFiles returns null for an unreadable
        // folder; either case ends the call quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtil.deleteFile(file.getAbsolutePath());
        }
    }
}
