package com.nordabex.android.core;

import android.content.Context;

import java.io.File;

/**
 * The app's settings.
 */
public class AppConfig {

    public static boolean DEBUG = false;

    /**
     * The app server. Tests and runs point it at the stand-in server of stubs/.
     */
    public static String HOST = "http://127.0.0.1:8080/";

    /**
     * The app's key at the analytics server, which is the app server's host.
     */
    public static final String ANALYTICS_KEY = "studentphone";

    /**
     * The folder of the downloaded images, made when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
