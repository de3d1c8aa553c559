/*
 * Static helpers under the names the file browser and action bar call. Each one forwards to a
 * UiUtils method, so behaviour changes belong in UiUtils.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * UiUtils under the names the file browser and the action bar use.
 */
public class ReaderUtils extends UiUtils {

    public static void showAccountInfo(Context context, FileMetaInfo account) {
        // Account details go through the same info dialog that UiUtils offers for files.
        showFileInfoDialog(context, account);
    }

    public static void showFileInfo(Context context, LocalFile file) {
        showFileDetailDialog(context, file);
    }

    public static Intent createShareIntent(Context context, String name, Uri uri) {
        return buildShareIntent(context, name, uri);
    }

    public static Intent createMultiShareIntent(Context context, Uri[] uris) {
        return buildMultiShareIntent(context, uris);
    }

    /** A message; with finishActivity its closing closes the screen too. */
    public static void showMessage(Context context, int resId, boolean finishActivity) {
        touchResources(context, resId, finishActivity);
    }
}
