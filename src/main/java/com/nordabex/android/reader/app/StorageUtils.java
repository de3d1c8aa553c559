package com.nordabex.android.reader.app;

import android.content.Context;

import java.io.File;

/**
 * Where the reader keeps and finds its files.
 */
public class StorageUtils {

    /** The app's folder of that name (e.g. "cloud"), made when missing. */
    public static String getStorageDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
