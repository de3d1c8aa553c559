/*
 * Stores the last page read for each document in the private "file_history" preferences. Each
 * entry's key is the document's absolute path and its value is the page number. Renaming moves a
 * saved page to the new path; deleting drops it.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where the student was in each document (its page), kept on the phone.
 */
public class FileHistory {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("file_history", Context.MODE_PRIVATE);
    }

    /** The page the document was left at, from 1. */
    public static int getPage(Context context, String path) {
        // A path with no entry gives page 1. A new document therefore opens at its start.
        return prefs(context).getInt(path, 1);
    }

    public static void setPage(Context context, String path, int page) {
        prefs(context).edit().putInt(path, page).apply();
    }

    public static void remove(Context context, LocalFile file) {
        prefs(context).edit().remove(file.getPath()).apply();
    }

    public static void removeFiles(Context context, LocalFile[] files) {
        for (LocalFile file : files) {
            remove(context, file);
        }
    }

    /**
     * Only files that already have a saved page are moved. The new key is built from the same
     * parent folder and the new name; for example, /sdcard/a.pdf at page 7 becomes /sdcard/b.pdf
     * at page 7. The page is written before the old key is removed, so the old value is read while
     * it still exists.
     */
    public static void rename(Context context, LocalFile file, String newName) {
        if (prefs(context).contains(file.getPath())) {
            setPage(context, new File(file.getParent(), newName).getAbsolutePath(), getPage(context, file.getPath()));
            remove(context, file);
        }
    }
}
