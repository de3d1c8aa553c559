/*
 * A lazily made singleton Handler bound to the main looper, so anything posted through it runs on
 * the UI thread. It also holds a static application context for code that has no screen at hand.
 */
package com.nordabex.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, and keeps the application's context for the code that has no
 * screen at hand.
 */
public class MainThreadPoster extends Handler {

    private static MainThreadPoster instance;
    private static Context appContext;

    private MainThreadPoster() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    /** Set once by the application when it starts. */
    public static void setAppContext(Context context) {
        // Keeping the application context instead of the one passed in avoids holding a screen
        // alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Null until setAppContext has run; AccountUtil, CommonUtils, AppConfig and the preference
     * models all depend on it.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
