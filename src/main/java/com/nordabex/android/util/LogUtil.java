/*
 * Static helpers: thin wrappers over android.util.Log, several of them under the fixed tag
 * studentphone, plus dp conversion, price, account and time formatting, an MD5 hex digest, a toast
 * through the app context, and the app's version name. The tag constant is the only state, and
 * every date formatter is created fresh for each call.
 */
package com.nordabex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.nordabex.android.common.util.MainThreadPoster;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logging to the Android log, and the small conversions and formats the screens share.
 */
public class LogUtil {

    private static final String TAG = "studentphone";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Locale.US keeps numbers in the log in ASCII digits with a dot decimal, whatever the device
     * language.
     */
    public static void debugf(String format, Object... args) {
        Log.d(TAG, String.format(Locale.US, format, args));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * Logs at warning level.
     */
    public static void log(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** A price in yuan with two decimals, e.g. 48 gives "48.00". */
    public static String formatPrice(float price) {
        // Locale.US forces a dot, so 12.5 gives "12.50" even where the device locale would use a
        // comma.
        return String.format(Locale.US, "%.2f", price);
    }

    /** A bank account number in groups of four digits, in bold. */
    public static void styleAccountText(TextView textView) {
        // Spaces are stripped first, so text that is already grouped is regrouped rather than
        // gaining extra spaces; "1234 5678 9" and "123456789" both end as "1234 5678 9".
        String digits = textView.getText().toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before index 4, 8, 12 and so on, and never before the first digit.
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        textView.setText(grouped);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void showToast(int resId) {
        // Uses the application context, so no activity is needed, but Toast must be created on a
        // thread with a Looper, such as the main thread.
        Toast.makeText(MainThreadPoster.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /** The MD5 of the text in lower-case hex, as the server keeps passwords. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x formats a byte as unsigned, so a negative byte such as -1 prints as "ff"
                // and every byte gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms are required to provide MD5 and UTF-8, so both exceptions are
            // rethrown unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name if the package manager does not find the app's own package.
            return "";
        }
    }

    /** The day number (days since 1970-01-01 in local time), so that two keys subtract to days. */
    public static int dayKey(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        // Adds the zone offset at that instant so that local midnight falls on a day boundary, and
        // floor keeps instants before 1970 on the earlier day. With a +8 h offset, an instant 16.5
        // h into UTC day n becomes 24.5 h, which is day n+1.
        return (int) Math.floor((millis + calendar.getTimeZone().getOffset(millis)) / 86400000.0);
    }

    public static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return dayKey(calendar);
    }

    /** The time of day as hour * 100 + minute, e.g. 19:05 gives 1905. */
    public static int timeKey(Calendar calendar) {
        // For example, 09:30 gives 930, so keys compare in time order as plain integers.
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /** A date as the schedule's title shows it, e.g. "2026年12月15日 星期二". */
    public static String formatDate(Context context, Date date) {
        // The context is unused, and the Chinese locale gives Chinese weekday names.
        return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(date);
    }

    public static String formatCalendar(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Formats in the calendar's own zone rather than the device default, so the text matches
        // the calendar's fields.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** A period from start to end (seconds), e.g. "2026.12.15-2027.01.20". */
    public static String formatTimeRange(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // The inputs are seconds. Multiplying the long by 1000 stays in long range, and the result
        // is formatted in the device's default zone.
        return format.format(new Date(start * 1000)) + "-" + format.format(new Date(end * 1000));
    }
}
