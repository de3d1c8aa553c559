/*
 * Collects app-wide flags and server settings as public static fields, plus helpers that name and
 * create the image and media folders.
 */
package com.nordabex.android.core;

import android.content.Context;

import com.nordabex.android.common.util.MainThreadPoster;

import java.io.File;

/**
 * The app's settings.
 */
public class AppConfig {

    /**
     * These flags are not final, so code can switch them at run time and every reader sees the
     * change.
     */
    public static boolean DEBUG = false;

    /** Whether the app runs as a plug-in of a host app; it runs on its own. */
    public static boolean IS_PLUGIN = false;

    /** Whether the schedule shows sample lessons when it has none (for trying the classroom). */
    public static boolean debugEvents = false;

    /**
     * The app server. Tests and runs point it at the stand-in server of stubs/.
     */
    public static String HOST = "http://127.0.0.1:8080/";

    /**
     * The account server (registration, password reset). Tests and runs point it at the stand-in.
     */
    public static String COMMON_HOST = "http://127.0.0.1:8080/";

    /**
     * The app's key at the analytics server, which is the app server's host.
     */
    public static final String ANALYTICS_KEY = "studentphone";

    /** The channel the app was distributed through, sent at registration. */
    public static String getChannelId() {
        return "official";
    }

    /**
     * The folder of the downloaded images, made when missing.
     */
    public static File getCacheDir(Context context) {
        // Lives under the system cache directory, which Android may clear when space runs low.
        File dir = new File(context.getCacheDir(), "images");
        // The result of mkdirs is not checked, so the folder is returned even when it could not be
        // made.
        dir.mkdirs();
        return dir;
    }

    /** The folder of the downloaded media, made when missing. */
    public static File getMediaDir() {
        // Under internal file storage rather than the cache, so media stay until removed; needs
        // the app context to be set.
        File dir = new File(MainThreadPoster.getAppContext().getFilesDir(), "media");
        dir.mkdirs();
        return dir;
    }
}
