package com.nordabex.android.util;

import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

/**
 * Logging to the Android log, and the small conversions the views need.
 */
public class LogUtil {

    private static final String TAG = "studentphone";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
