/*
 * Keeps one shared timestamp for all callers, so any two calls anywhere in the app within 500 ms
 * count as a fast click.
 */
package com.nordabex.android.common.util;

import android.os.SystemClock;

/**
 * Tells a tap that follows the last one too soon (a double tap) from a new one.
 */
public class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    /**
     * Starts at minus the interval, so the first call computes now + 500, which is never fast.
     */
    private static long lastClick = -MIN_INTERVAL;

    /** True when the previous call was less than half a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL;
        lastClick = now;
        return fast;
    }
}
