package com.nordabex.android.reader.app;

import android.content.Context;

/**
 * An item as the file list shows it: a file, a folder, the way up, or a cloud account (of a
 * service type: 4 Dropbox, 5 Google Drive, 6 Box, 7 SkyDrive).
 */
public interface FileItem2 {
    boolean isFile();

    boolean isUp();

    boolean isCloud();

    int getType();

    String getDisplayName(Context context);

    /** A second line: a file's size, an account's user; never null. */
    String getDetail(Context context);

    boolean exists();
}
