/*
 * Checks network connectivity and stores the reader's settings in the private "reader"
 * preferences. Each getter supplies its own default, used until the matching setter has saved a
 * value. The network cannot be switched on here; the helper only sends the user to the system's
 * settings screen.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The network, and the reader's settings kept on the phone (colours, brightness, the folders and
 * the look of the file lists).
 */
public class NetworkUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reader", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // yields false in that case.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app cannot switch the network itself: it opens the system's network settings. */
    public static void setNetworkEnabled(Context context, boolean enabled) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether the reader keeps the status bar; it reads full screen unless set. */
    public static boolean isStatusBarShown(Activity activity) {
        return prefs(activity).getBoolean("status_bar", false);
    }

    /** 25 to 255; negative for automatic (its size is the manual value to return to). */
    public static int getBrightnessSetting(Activity activity) {
        // The default of -125 means automatic brightness, with 125 as the manual level to return
        // to.
        return prefs(activity).getInt("brightness", -125);
    }

    public static void saveBrightnessSetting(Activity activity, int brightness) {
        prefs(activity).edit().putInt("brightness", brightness).apply();
    }

    /** The page background of the reader's colour scheme; white unless set. */
    public static int getBackgroundColor(Context context) {
        return prefs(context).getInt("background", Color.WHITE);
    }

    public static void setBackgroundColor(Context context, int color) {
        prefs(context).edit().putInt("background", color).apply();
    }

    /** The device folder shown last; the top of the storage at first. */
    public static String getDeviceDir(Context context) {
        // The default argument is evaluated on every call, even when a folder has already been
        // saved.
        return prefs(context).getString("device_dir", StorageUtils.getRootDir());
    }

    public static void setDeviceDir(Context context, String dir) {
        prefs(context).edit().putString("device_dir", dir).apply();
    }

    /** The cloud folder shown last; the accounts at first. */
    public static String getCloudDir(Context context) {
        return prefs(context).getString("cloud_dir", StorageUtils.getStorageDir(context, "cloud"));
    }

    public static void setCloudDir(Context context, String dir) {
        prefs(context).edit().putString("cloud_dir", dir).apply();
    }

    /** FileAdapter.FILE_VIEW_ICONS or FILE_VIEW_LIST (at first). */
    public static int getViewMode(Context context) {
        // Until a mode has been saved, the files are shown as a list.
        return prefs(context).getInt("view_mode", FileAdapter.FILE_VIEW_LIST);
    }

    public static void setViewMode(Context context, int mode) {
        prefs(context).edit().putInt("view_mode", mode).apply();
    }
}
