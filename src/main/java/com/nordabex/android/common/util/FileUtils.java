/*
 * Empties a directory recursively, depth first.
 */
package com.nordabex.android.common.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes everything under the directory; the directory itself stays so that it can be written
     * again. Returns false when something could not be deleted.
     */
    public static boolean deleteDir(String path) {
        boolean deleted = true;
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing or not a directory, so such a path returns
        // true with nothing deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first because File.delete fails on a directory that is not
                    // empty.
                    deleted &= deleteDir(file.getPath());
                }
                deleted &= file.delete();
            }
        }
        return deleted;
    }
}
