/*
 * Static helpers that read the context's display metrics, convert dp to pixels with them, and
 * format epoch milliseconds as text.
 */
package com.nordabex.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen measures and times for the lists.
 */
public class CommonUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    /** A moment (milliseconds) as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        // Each call builds a new SimpleDateFormat, so no instance of that non-thread-safe class is
        // shared, and it formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
