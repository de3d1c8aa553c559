package com.nordabex.android.reader.app;

import android.content.Context;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * A file or folder of the reader's browser, known by its path (its text form, which the reader
 * is handed).
 */
public class LocalFile {

    private final File file;

    public LocalFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /** The folder it is in. */
    public String getParent() {
        return file.getParent();
    }

    public String getDisplayName(Context context) {
        return file.getName();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /** Its size (a folder's: all it holds) as the reader writes sizes. */
    public String getSizeText() {
        return UiUtils.formatFileSize(sizeOf(file), false);
    }

    static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    /** When it was last changed. */
    public String getDate() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(file.lastModified()));
    }

    @Override
    public String toString() {
        return getPath();
    }
}
