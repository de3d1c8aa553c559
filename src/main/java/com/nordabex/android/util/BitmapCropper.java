/*
 * Centre-crops a bitmap to a target size in one static call. It takes the larger of the two scale
 * factors so the scaled image covers the target, cuts the matching middle region from the source,
 * and scales that region to exactly the target size.
 */
package com.nordabex.android.util;

import android.graphics.Bitmap;

/**
 * Centre crop of a bitmap to a view's size.
 */
public class BitmapCropper {

    /**
     * Scales the bitmap so that it covers width x height and cuts the middle part out. A size of 0
     * (a view not measured yet) or a null bitmap leaves the bitmap as it is.
     */
    public static Bitmap crop(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        // For example, a 400x200 source and a 100x100 view give scale max(0.25, 0.5) = 0.5, so a
        // 200x200 region at x=100, y=0 is cut and then scaled to 100x100.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        int cropWidth = Math.min(src.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(src.getHeight(), Math.round(height / scale));
        Bitmap middle = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2, (src.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(middle, width, height, true);
    }
}
