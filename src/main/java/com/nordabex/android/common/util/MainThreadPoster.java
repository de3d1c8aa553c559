package com.nordabex.android.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadPoster extends Handler {

    private static MainThreadPoster instance;

    private MainThreadPoster() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }
}
