/*
 * Saves a camera or gallery pick as a JPEG in the app's cache directory and passes its path and
 * bitmap to the callback; other activity results are ignored.
 */
package com.nordabex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nordabex.android.core.ui.dialog.OptionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of a picture pick (camera or gallery) into a file of the app and its bitmap.
 */
public class FileItem2 {

    public static final int REQUEST_CAMERA = 3021;
    public static final int REQUEST_GALLERY = 3022;

    /** Handles the result when it is a picture pick; other results are left alone. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OptionDialog.OptionCallback callback) {
        // Returns before creating a file unless the result is OK, has an intent and a callback,
        // and matches either request code.
        if (resultCode != Activity.RESULT_OK || data == null || callback == null
                || requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // The millisecond timestamp keeps each pick's file name distinct.
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns a bitmap extra, which is written out as a JPEG at quality 90.
                bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                // A gallery pick is a content URI; its bytes are copied unchanged, then decoded
                // from the copy.
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                bitmap = ImageLoader.decodeFileWithScreenWidth(file);
            }
            callback.onSelected(file.getAbsolutePath(), bitmap);
        } catch (IOException | RuntimeException e) {
            LogUtil.error("picked picture", e);
        }
    }
}
